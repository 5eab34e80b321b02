/*
 * Builds otDictionary and otMutableArray trees from JSON text with a character-driven state
 * machine. The constructor runs Parse at once, and Parse hands each character to the current
 * state. _pushState and _popState move between states, while two parallel stacks hold the state to
 * return to and the matching context: a parked dictionary or array, a saved key, or a placeholder.
 * Data is attached to its enclosing container only when a finished key or value is popped.
 * Afterwards, GetFinalArrayContext or GetFinalObjectContext returns the top-level container, or
 * null once the error flag is set.
 */
package core.otFoundation.web;

import core.otFoundation.object.otAutoReleasePool;
import core.otFoundation.object.otObject;
import core.otFoundation.types.otDouble;
import core.otFoundation.types.otInt64;
import core.otFoundation.types.otNullableBool;
import core.otFoundation.util.otDictionary;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otStack;
import core.otFoundation.util.otString;

public class JSONParser extends otObject
{

    /**
     * State codes used for mState and the state stack. Passing JASON_ERROR to _pushState only sets
     * mErrorState and leaves mState unchanged.
     */
    public static final int JASON_ERROR = 0;
    public static final int START       = 1;
    public static final int KEY         = 2;
    public static final int VALUE       = 3;
    public static final int OBJECT      = 4;
    public static final int ARRAY       = 5;
    public static final int STRING      = 6;
    public static final int NUMBER      = 7;
    public static final int LITERAL     = 8;


    protected otString mCurrentJSONString;
    /**
     * Holds earlier states, each boxed as otInt64. Each non-error _pushState adds one entry, and
     * each _popState removes one or two.
     */
    protected otStack mStateStack;
    /**
     * Moves in step with mStateStack. For each pushed state it holds the parked dictionary or
     * array, a saved key string, or a placeholder otObject.
     */
    protected otStack mContextStack;
    /**
     * Once set, GetFinalArrayContext and GetFinalObjectContext both return null.
     */
    protected boolean mErrorState;
    protected int mLoopVar;
    protected int mState;

    /**
     * Text of the key or scalar now being read; _popState consumes it and then clears it.
     */
    protected otString mTempString;
    /**
     * Either the array under construction, or a finished array waiting for its parent's pop to
     * attach it.
     */
    protected otMutableArray< otObject > mArrayContext;
    /**
     * A finished object waiting to be attached to its parent, or the top-level result once parsing
     * ends.
     */
    protected IJSONObject mObjectContext;
    /**
     * The dictionary being built while in OBJECT; it is parked on the context stack while a key or
     * value is read.
     */
    protected otDictionary mDictionaryContext;
    /**
     * Key waiting for its value. While it is non-empty, OBJECT expects ':' instead of a quote.
     */
    protected otString mKeyString;
    protected otString mValueString;

    /**
     * Set when a '.' appears inside a number, which selects otDouble over otInt64. It is reset at
     * the start of each number.
     */
    protected boolean mNumberValueIsDouble;


    /**
     * Returns the class name as a NUL-terminated char array, the same value GetClassName gives.
     */
    public static char[] ClassName ()
    {
        return "JSONParser\0".toCharArray ();
    }

    @Override
    public char[] GetClassName ()
    {
        return "JSONParser\0".toCharArray ();
    }

    /**
     * Returns the top-level array if one was built, otherwise the top-level object when it is an
     * otObject, and null on error. For example, an empty string never leaves START, raises no
     * error and builds nothing, so the result is null.
     */
    public static otObject CreateOTObjectFromJSONString( otString jsonStr)
    {
        core.otFoundation.web.JSONParser parser = new core.otFoundation.web.JSONParser(jsonStr);

        otObject rtn = parser.GetFinalArrayContext();
        if (rtn == null)
        {
            if (parser.GetFinalObjectContext() instanceof otObject)
                rtn = ( otObject ) parser.GetFinalObjectContext();
            else
                rtn = null;

        }


        return rtn;
    }


    /**
     * Creates fresh stacks and parses jsonStr at once, so results are ready when construction
     * returns; Parse replaces the VALUE set here with START.
     */
    public JSONParser(otString jsonStr)
    {
        mStateStack = new otStack();
        mContextStack = new otStack();
        mErrorState = false;
        mState = VALUE;

        mTempString = null;
        mArrayContext = null;
        mObjectContext = null;
        mDictionaryContext = null;
        mKeyString = null;
        mValueString = null;
        mNumberValueIsDouble = false;

        Parse (jsonStr);

    }

    /**
     * Clears the text buffers and the array and dictionary contexts, then walks the characters
     * once. targetState records whether the first bracket opened an object or an array, and the
     * end-of-input check compares against it.
     */
    public void Parse (otString jsonStr)
    {
        mArrayContext = null;
        mDictionaryContext = null;
        mKeyString = null;
        mValueString = null;
        mTempString = null;
        mState = START;

        int targetState = -1;

        char currentChar;

        new otAutoReleasePool();
        char[] arr = jsonStr.GetWCHARPtr();
        int len = jsonStr.Length();
        for (int i = 0; i < len && mState != JASON_ERROR; i++)
        {
            currentChar = arr[i];

            // Skip whitespace
            if (mState != KEY && mState != STRING && mState != LITERAL)
            {
                // Only space, newline, carriage return and tab are skipped; keys and strings keep
                // them, and a space ends a literal.
                if (currentChar == ' ' || currentChar == '\n' || currentChar == '\r' || currentChar == '\t')
                    continue;
            }

            switch (mState)
            {
                // Only '{' or '[' may open the document. Any other non-whitespace character sets
                // the error flag, and because mState stays START, the check after the switch ends
                // the loop. START is therefore handled at most once per Parse.
                case START:
                {
                    if (currentChar == '{')
                    {
                        if (targetState == -1)
                        {
                            targetState = OBJECT;
                        }

                        _pushState (OBJECT);
                    }
                    else if (currentChar == '[')
                    {
                        if (targetState == -1)
                        {
                            targetState = ARRAY;
                        }

                        // An array expects its first element at once, so VALUE goes on top of
                        // ARRAY. The ARRAY push parks a placeholder, and the VALUE push parks the
                        // new array.
                        _pushState (ARRAY);
                        _pushState (VALUE);
                    }
                    else
                    {
                        _pushState (JASON_ERROR);
                    }
                    break;
                }

                // Collects any run of ASCII letters, such as true; the pop converts the text to
                // otNullableBool.
                case LITERAL:
                {
                    if ( (currentChar >= 'a' && currentChar <= 'z') || (currentChar >= 'A' && currentChar <= 'Z'))
                    {
                        mTempString.Append (currentChar);
                        continue;
                    }

                    // The character that ends the literal is consumed here: '}' or ']' also closes
                    // the enclosing container, and a ',' is read again by that container.
                    _popState ();
                    if (currentChar == '}'
                            || currentChar == ']')
                    {
                        // This second pop closes the container itself. Passing true makes it
                        // unwind the VALUE entry beneath even when that entry's saved context is a
                        // key string, so the container is attached to its parent in this same
                        // step.
                        _popState (true);
                    }
                    else if (currentChar == ',')
                    {
                        i--;
                    }
                    break;
                }

                // Key and string text build up in mTempString until the closing quote. The pop
                // then turns it into a pending key or attaches it as a value.
                case KEY:
                case STRING:
                {
                    if (currentChar == '\"')
                    {
                        _popState ();
                        break;
                    }

                    if (currentChar == '\\')
                    {
                        // A backslash in the last position has no escape letter to complete it, so
                        // it is an error.
                        if (i == len - 1)
                        {
                            _pushState (JASON_ERROR);
                            break;
                        }

                        char nextChar = arr[i + 1];

                        switch (nextChar)
                        {
                            case '\\':
                            case '\"':
                            case '/':
                                // Each two-character escape moves i onto the escape letter, so the
                                // loop's increment lands on the character after it.
                                i++;
                                mTempString.Append (nextChar);
                                break;
                            case 'b':
                                i++;
                                mTempString.Append ((char) 0x08);
                                break;
                            case 'f':
                                i++;
                                mTempString.Append ((char) 0x0C);
                                break;
                            case 'n':
                                i++;
                                mTempString.Append ((char) 0x0A);
                                break;
                            case 'r':
                                i++;
                                mTempString.Append ((char) 0x0D);
                                break;
                            case 't':
                                i++;
                                mTempString.Append ((char) 0x09);
                                break;
                            case 'u':
                            {
                                // The escape needs 'u' plus four hex digits at i+1 through i+5, so
                                // i+5 must be a valid index. For example, with len 10 and the
                                // backslash at index 4, the last digit is at 9 and parsing goes
                                // on.
                                if (i + 5 >= len)
                                {
                                    _pushState (JASON_ERROR);
                                    break;
                                }

                                char ch4 = arr[i + 5];
                                char ch3 = arr[i + 4];
                                char ch2 = arr[i + 3];
                                char ch1 = arr[i + 2];

                                // Each digit pair goes through GetByteFromHex. A zero result
                                // counts as invalid unless both digits of that pair are '0'.
                                char c1 = (char)(otString.GetByteFromHex (ch1, ch2) & 0xFF);
                                char c2 = (char)(otString.GetByteFromHex (ch3, ch4) & 0xFF);
                                if ((c1 == '\0' && (ch2 != '0' || ch1 != '0')) || (c2 == '\0' && (ch4 != '0' || ch3 != '0')))
                                {
                                    _pushState (JASON_ERROR);
                                    break;
                                }

                                // Skips 'u' and the four digits; with the loop increment, the next
                                // read is the first character after the escape.
                                i += 5;

                                // The high pair is shifted left by 8 and ORed with the low pair;
                                // pairs that give 0x00 and 0xE9 append char 0x00E9.
                                char c3 = (char) (0xFFFF & ((c1 << 8) | c2));

                                mTempString.Append (c3);
                                break;
                            }

                            default:
                                // Unknown escape: keep the backslash, the next character is read normally
                                mTempString.Append (currentChar);
                        }
                    }
                    else
                    {
                        mTempString.Append (currentChar);
                    }

                    break;
                }

                // Objects, arrays and strings consume their opening character here. Numbers and
                // literals step i back so that NUMBER or LITERAL reads their first character
                // again.
                case VALUE:
                {
                    if (currentChar == '{')
                    {
                        _pushState (OBJECT);
                    }
                    else if (currentChar == '[')
                    {
                        _pushState (ARRAY);
                        _pushState (VALUE);
                    }
                    else if (currentChar == '\"')
                    {
                        _pushState (STRING);
                    }
                    else if (currentChar == '-' || (currentChar >= '0' && currentChar <= '9'))
                    {
                        mNumberValueIsDouble = false;
                        i--;
                        _pushState(NUMBER);
                    }
                    else
                    {
                        // Any other character becomes a LITERAL. This is also how the delimiter
                        // after a nested object closed by its own '}' is handled: that close
                        // leaves the state at VALUE, and the LITERAL pop then attaches
                        // mObjectContext under the restored key.
                        i--;
                        _pushState(LITERAL);
                    }
                    break;
                }

                // Digits, signs and '.' are accepted anywhere in the run, so the pop stores "-3.5"
                // as otDouble and "42" as otInt64. Whitespace is skipped above, so "1 ," still
                // ends at the comma; any other character sets the error flag.
                case NUMBER:
                {
                    if ( (currentChar >= '0' && currentChar <='9') ||
                            currentChar == '-' ||
                            currentChar == '.' ||
                            currentChar == '+')
                    {
                        if (currentChar == '.')
                        {
                            mNumberValueIsDouble = true;
                        }
                        mTempString.Append (currentChar);
                    }
                    else if (currentChar == ',' ||
                            currentChar == '}' ||
                            currentChar == ']')
                    {
                        // The ',' is read again by the container; '}' or ']' also closes the
                        // container that holds the number.
                        _popState();
                        if (currentChar == '}' ||
                                currentChar == ']')
                        {
                            _popState(true);
                        }
                        else
                        {
                            i--;
                        }
                    }
                    else
                    {
                        _pushState(JASON_ERROR);
                    }

                    break;
                }
                // Waits for a quoted key; once mKeyString is non-empty, it waits for the ':' that
                // opens the value.
                case OBJECT:
                {
                    if (currentChar == '}')
                    {
                        _popState ();
                        break;
                    }

                    // mKeyString is null after a member is attached and empty just after a nested
                    // object opens; in both cases a key is expected next.
                    if (mKeyString == null || mKeyString.Length() == 0)
                    {
                        if (currentChar == '\"')
                        {
                            _pushState(KEY);
                            continue;
                        }
                    }
                    else if (mKeyString != null && mKeyString.Length() > 0)
                    {
                        if (currentChar == ':')
                        {
                            _pushState(VALUE);
                            continue;
                        }
                    }

                    // Apart from the above, only the ',' between members is accepted, and only
                    // while no key is pending.
                    if ( mKeyString != null || currentChar != ',')
                    {
                        _pushState(JASON_ERROR);
                    }
                    break;
                }
                // Reached after each element is attached: ',' opens the next element and ']'
                // closes the array.
                case ARRAY:
                {
                    if (currentChar == ']')
                        _popState();
                    else if (currentChar == ',')
                        _pushState (VALUE);
                    else
                    {
                        _pushState(JASON_ERROR);
                    }

                    break;
                }

                default:
                {
                    _pushState(JASON_ERROR);
                }
            }

            // A return to START means the top-level container closed or the first character was
            // rejected, so parsing stops and trailing characters are ignored.
            if (mState == START)
                break;
        }

        // Ending in a state that is neither START nor the top-level kind, for example inside a
        // string, sets the error flag.
        if (mState != targetState && mState != START)
        {
            // Error = true
            _pushState(JASON_ERROR);
        }
        else
        {
            // If input ended while the state equals the top-level kind, one more pop runs. A state
            // entry still left after that sets the error flag.
            if (mState != START)
                _popState ();

            if (mStateStack.Length () > 0)
                _pushState(JASON_ERROR);
        }
    }

    public boolean IsValid()
    {
        return (!mErrorState);
    }

    /**
     * Returns the top-level array only when no error was raised; otherwise returns null.
     */
    public otMutableArray< otObject> GetFinalArrayContext()
    {
        return  (!mErrorState && mArrayContext != null) ? mArrayContext : null;
    }

    /**
     * The object comes from the last pop out of OBJECT, which moves the finished dictionary into
     * mObjectContext.
     */
    public IJSONObject GetFinalObjectContext()
    {
        return  (!mErrorState && mObjectContext != null) ? mObjectContext : null;
    }

    /**
     * Enters a new state. It first parks whatever the current state owns on the context stack,
     * then saves the current state on the state stack. In Parse, non-error pushes come only from
     * START, VALUE, OBJECT and ARRAY, so each adds one entry to both stacks and keeps them aligned
     * for _popState.
     */
    public void    _pushState ( int state )
    {

        if ( state == JASON_ERROR )
        {
            mErrorState = true;
        }
        else
        {

            switch ( mState )
            {

                case START:
                case VALUE:
                {

                    // An object that opens as a member's value saves the pending key, so the key
                    // can be restored when the nested object closes. The nested object then gets
                    // an empty key of its own.
                    if ( state == OBJECT )
                    {

                        if ( mKeyString != null && mKeyString.Length () > 0 )
                        {
                            mContextStack.Push ( mKeyString );
                            mKeyString = null;
                            mKeyString = new otString ();
                        }
                        else
                        {
                            _pushNullContext ();
                        }

                    }
                    else
                    {
                        // A placeholder keeps the stacks aligned; _popState does not treat it as a
                        // key because it is not an otString.
                        _pushNullContext ();
                    }

                    break;
                }

                case OBJECT:
                {
                    // The dictionary being built is parked while a key or value is read. The pop
                    // that attaches that key or value returns it to mDictionaryContext.
                    mContextStack.Push ( mDictionaryContext );
                    mDictionaryContext = null;
                    break;
                }

                case ARRAY:
                {
                    // The array is parked in the same way while an element is read; the element's
                    // pop appends to it and restores mArrayContext.
                    mContextStack.Push ( mArrayContext );
                    mArrayContext = null;
                    break;
                }

            }

            otInt64   old_state = new otInt64( mState );

            mStateStack.Push ( old_state );
            mState = state;

            // KEY and VALUE start a fresh text buffer. STRING, NUMBER and LITERAL are pushed only
            // from VALUE in Parse and write into whatever buffer is held at that point.
            switch ( mState )
            {
                case KEY:
                case VALUE: {
                    mTempString = null;
                    mTempString = new otString ();
                    break;
                }
                case ARRAY: {
                    mArrayContext = new otMutableArray< otObject> ();
                    break;
                }
                case OBJECT: {
                    mDictionaryContext = new otDictionary();

                    break;
                }
            }

        }

    }



    public void    _popState (  )
    {
        _popState(false);
    }

    /**
     * Leaves the current state, returns to the one beneath, and attaches whatever just finished to
     * the container it returns to. When the context stack is empty, there is nothing to unwind and
     * it returns at once.
     */
    public void    _popState (  boolean endObject )
    {

        if ( mContextStack.Length () == 0 )
        {
            return;
        }


        int         state = 0;

        otInt64   newState;

        otObject  poppedState = mStateStack.Pop ();
        // State entries are the otInt64 values boxed by _pushState, so this recovers the saved
        // state code.
        newState = (poppedState instanceof otInt64) ? ( otInt64 ) poppedState : null;

        state = (int) newState.GetValue ();

        otObject    newContext = mContextStack.Pop ();

        // Scalars and containers sit on a VALUE entry, so reaching the owning container usually
        // means popping a second pair. The first pair is kept only when an object closes with its
        // own '}' (endObject false) and its saved context is the key string. The state then
        // becomes VALUE, and the key is restored for the next delimiter's pop.
        if ( state == VALUE && (endObject || mState != OBJECT || newContext == null || !(newContext instanceof otString)) )
        {

            poppedState = mStateStack.Pop ();
            newState = (poppedState instanceof otInt64) ? ( otInt64 ) poppedState : null;

            state = (int) newState.GetValue ();
            newContext = mContextStack.Pop ();

        }

        // Leaving OBJECT finishes that dictionary: it moves into mObjectContext, and a saved key
        // string is copied back into mKeyString.
        if ( mState == OBJECT )
        {

            _setObjectContextFromDictionaryContext ();

            if ( newContext != null && (newContext instanceof otString) )
            {

                if (mKeyString == null)
                {
                    mKeyString = new otString();
                }
                mKeyString.Strcpy((otString) newContext);
            }

        }


        switch ( state )
        {

            case VALUE:
            {
                break;
            }


            case OBJECT:
            {
                boolean assignedValue;

                newContext = (newContext instanceof otDictionary) ? ( otDictionary ) newContext : null;
                // Between the key's pop and the value's pop, the pending key is stored inside the
                // dictionary itself under OT_CURRENT_KEY.
                otString currentKey = (((otDictionary) newContext).GetObjectForKey( "OT_CURRENT_KEY\0".toCharArray()) instanceof otString) ? (otString) ((otDictionary) newContext).GetObjectForKey("OT_CURRENT_KEY\0".toCharArray()) : null;

                // No pending key means this pop finished a KEY. An empty key, as in {"":1}, sets
                // the error flag and returns before mState changes.
                if (currentKey == null )
                {

                    if (mTempString.Length() == 0)
                    {
                        mErrorState = true;

                        return;
                    }

                    mKeyString = null;
                    // The key text becomes mKeyString and is also stored as the marker's value.
                    mKeyString = mTempString;
                    mTempString = null;

                    ((otDictionary) newContext).AddObjectForKey( mKeyString, "OT_CURRENT_KEY\0".toCharArray()
                                           );

                }
                else
                {
                    // The value is chosen in this order: a finished array, then a finished object,
                    // then the text buffer converted by the state being left. NUMBER gives
                    // otDouble or otInt64, LITERAL gives otNullableBool, and any other state keeps
                    // the text.
                    assignedValue = false;

                    if ( mArrayContext != null )
                    {
                        ((otDictionary) newContext).AddObjectForKey(  mArrayContext, currentKey );
                        mArrayContext = null;
                        assignedValue = true;
                    }
                    else if (mObjectContext != null)
                    {

                        otObject obj = ((mObjectContext instanceof otObject)) ? ( otObject ) mObjectContext : null;
                        ((otDictionary) newContext).AddObjectForKey( obj, currentKey);
                        mObjectContext = null;
                        assignedValue = true;

                    }
                    else if ( mTempString != null )
                    {

                        switch ( mState )
                        {

                            case NUMBER:
                            {

                                if ( mNumberValueIsDouble )
                                {
                                    otDouble     doubleVal = new otDouble( mTempString );
                                    ((otDictionary) newContext).AddObjectForKey
                                            (
                                                    doubleVal,
                                                    currentKey
                                            );
                                }
                                else
                                {
                                    otInt64    intVal = new otInt64( mTempString );
                                    ((otDictionary) newContext).AddObjectForKey
                                            (
                                                    intVal,
                                                    currentKey
                                            );
                                }

                                assignedValue = true;

                                break;
                            }

                            case LITERAL:
                            {

                                otNullableBool    booleanVal = new otNullableBool( mTempString );
                                ((otDictionary) newContext).AddObjectForKey
                                        (
                                                booleanVal,
                                                currentKey
                                        );
                                assignedValue = true;

                                break;
                            }

                            default:
                            {
                                ((otDictionary) newContext).AddObjectForKey
                                        (
                                                mTempString,
                                                currentKey
                                        );
                                assignedValue = true;

                                break;
                            }

                        }
                    }

                    // Removing the marker and clearing mKeyString puts OBJECT back to waiting for
                    // ',' or '}'. If no value was found, the error flag is set.
                    if ( assignedValue )
                    {
                        ((otDictionary) newContext).RemoveObjectForKey("OT_CURRENT_KEY\0".toCharArray()
                                                  );
                        mKeyString = null;
                    }
                    else
                    {
                        _pushState( JASON_ERROR );
                    }
                }

                // The parent dictionary becomes current again, so the next member goes into it.
                mDictionaryContext = (otDictionary) newContext;

                break;

            }

            // Returning to an array appends the finished element, choosing the value in the same
            // order as for objects; if no value is found, nothing is appended.
            case ARRAY:
            {

                newContext = (newContext instanceof otMutableArray) ? ( otMutableArray) newContext : null;

                if ( mArrayContext != null )
                {
                    ((otMutableArray) newContext).Append(mArrayContext);
                    mArrayContext = null;
                }
                else if ( mObjectContext != null )
                {
                    ((otMutableArray) newContext).Append((mObjectContext instanceof otObject)? ( otObject ) mObjectContext : null);
                    mObjectContext = null;
                }
                else if ( mTempString != null )
                {
                    switch ( mState )
                    {

                        case NUMBER:
                        {

                            if ( mNumberValueIsDouble )
                            {
                                otDouble   doubleVal = new otDouble( mTempString );
                                ((otMutableArray) newContext).Append(
                                                       doubleVal);
                            }
                            else
                            {
                                otInt64   intVal = new otInt64( mTempString );
                                ((otMutableArray) newContext).Append(
                                                      intVal );
                            }

                            break;
                        }

                        case LITERAL:
                        {

                            otNullableBool   booleanVal = new otNullableBool( mTempString );
                            ((otMutableArray) newContext).Append(booleanVal
                                                   );
                            break;
                        }

                        default:
                        {
                            ((otMutableArray) newContext).Append(mTempString);
                            break;
                        }
                    }
                }

                // Restores the parent array as current. If that array is itself nested, the pop
                // that closes it appends it to its own parent.
                mArrayContext = (otMutableArray) newContext;

                break;

            }


            case STRING:
            {
                break;
            }

            case KEY:
            {
                break;
            }

            case NUMBER:
            {
                break;
            }

            case LITERAL:
            {
                break;
            }

        }

        // Takes on the returned-to state and drops the consumed text so a later pop cannot attach
        // it again.
        mState = state;
        mTempString = null;

    }



    /**
     * Pushes a plain otObject so that every state entry has a context entry; it is neither an
     * otString nor a container.
     */
    public void    _pushNullContext ()
    {
        otObject     obj = new otObject();
        mContextStack.Push ( obj );
    }



    /**
     * Moves a finished dictionary into mObjectContext when that slot is free; otherwise only
     * mDictionaryContext is cleared. The dictionary is stored through the IJSONObject type, so
     * otDictionary implements that interface.
     */
    public void    _setObjectContextFromDictionaryContext()
    {
        if (mDictionaryContext != null)
        {

            otString className = (mDictionaryContext.GetObjectForKey("OT_CLASS_NAME\0".toCharArray()) instanceof otString) ? (otString) mDictionaryContext.GetObjectForKey("OT_CLASS_NAME\0".toCharArray()) : null;

            if (mObjectContext== null)
            {
                mObjectContext = mDictionaryContext;
                mDictionaryContext = null;
            }
            else
            {
                mDictionaryContext = null;
            }
        }
    }

}
