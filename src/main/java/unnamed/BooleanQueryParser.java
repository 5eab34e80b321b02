/*
 * Splits a query string into tokens and pulls out an optional numeric spec, and then evaluates
 * '|'-joined queries by recursing into parenthesised groups. The constructor walks the expression
 * once. Runs of spaces and each '|' end the text gathered in a buffer, and a '(' with a usable
 * closing position becomes one whole token. A digit run ended by w, v or c (optionally followed by
 * o) sets count, kind and flagged instead of producing text. Every token passes through addToken,
 * and evaluate reads only mode and the token list of the parser it builds.
 */
package unnamed;

// Query parsing utility

public final class BooleanQueryParser extends OTBaseObject {
    /**
     * The raw query; every index used while scanning refers to this string.
     */
    public final String expression;
    /**
     * Written by the number scan each time it reaches the end of the expression: true when no
     * token and no buffered text came before that number. If still true after the scan, the
     * constructor empties the token list.
     */
    public boolean isEmpty;
    /**
     * Holds whether the last recognised number spec had 'o' right after its letter, as in "5vo".
     */
    public boolean flagged;
    /**
     * Non-empty text tokens in the order they were added, including whole groups that start at
     * their '('.
     */
    public final ItemList tokens;
    /**
     * 0 until a '|' outside any group is seen, then 1; evaluate treats 0 as a query without
     * alternatives.
     */
    public int mode;
    /**
     * Defaults to 1 or 0 from includeFlag; a recognised spec replaces it with 0 for 'w', 1 for 'v'
     * or 2 for 'c'.
     */
    public int kind;
    /**
     * Defaults to 0 when includeFlag is true and 20 otherwise; a recognised spec replaces it with
     * its number.
     */
    public int count;

    public BooleanQueryParser(String expr, boolean includeFlag) {
        this.expression = expr;
        this.isEmpty = false;
        this.flagged = false;
        this.tokens = new ItemList(TextString.class, 5);
        this.mode = 0;

        if (includeFlag) {
            this.kind = 1;
            this.count = 0;
        } else {
            this.kind = 0;
            this.count = 20;
        }

        this.flagged = false;
        MutableOTString buffer = new MutableOTString();
        // Full-expression view used only to cut '(' groups out by index, so i lines up with it.
        TextString workingString = new TextString(expr);
        int i = 0;

        while (i < this.expression.length()) {
            char ch = this.expression.charAt(i);

            switch (ch) {
                case ' ':
                    // A space ends any pending word, and the do-while then skips the whole run, so
                    // "a   b" yields just "a" and "b".
                    if (buffer.buffer.length() > 0) {
                        addToken(new TextString(buffer));
                        buffer.Clear();
                    }
                    do
                        i++;
                    while (i < this.expression.length() && this.expression.charAt(i) == ' ');
                    break;

                case '|':
                    // '|' ends the pending word like a space and marks the query as having
                    // alternatives; the bar itself is never kept.
                    if (buffer.buffer.length() > 0) {
                        addToken(new TextString(buffer));
                        buffer.Clear();
                    }
                    this.mode = 1;
                    i++;
                    break;

                case '(':
                    // A result not past i means no usable group, so only the '(' is skipped and it
                    // never enters the buffer.
                    int end = QueryProcessor.findClosingParen(i, this.expression);
                    if (end > i) {
                        // The group is added as one token and scanning resumes at end + 1, so
                        // spaces and '|' inside it are not split here. Text already in the buffer
                        // stays pending and is added after the group.
                        int len = end + 1;
                        TextString subToken = workingString.substringOf(i, len);
                        addToken(subToken);
                        i = len;
                    } else {
                        i++;
                    }
                    break;

                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // Tries to read digits followed by w, v or c and an optional o that either
                    // ends the expression or is followed by a space; newKind stays -1 unless a
                    // letter is found.
                    int newKind = -1;
                    int cursor = i;
                    boolean done = false;
                    boolean valid = false;
                    int parsedNum = 0;

                    // Every scanned character is consumed, including the terminating one
                    while (!done && !valid && cursor < this.expression.length()) {
                        char current = this.expression.charAt(cursor);
                        switch (current) {
                            case 'w':
                                newKind = 0;
                                valid = true;
                                break;
                            case 'v':
                                newKind = 1;
                                valid = true;
                                break;
                            case 'c':
                                newKind = 2;
                                valid = true;
                                break;
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                // Decimal accumulation, e.g. "25w": 0*10+2 = 2, then 2*10+5 = 25.
                                parsedNum = parsedNum * 10 + (this.expression.charAt(cursor) - '0');
                                break;
                            default:
                                done = true;
                                break;
                        }
                        cursor++;
                    }

                    // cursor already sits one past the letter, so this tests the character right
                    // after it, e.g. index 2 in "5vo".
                    boolean hasOffset = false;
                    if (valid && cursor < this.expression.length() && this.expression.charAt(cursor) == 'o') {
                        hasOffset = true;
                        cursor++;
                    }

                    // isEmpty is recorded whenever the scan reached the end, even if no letter was
                    // found; otherwise a spec followed by anything but a space, as in "5wx", is
                    // rejected.
                    if (cursor == this.expression.length()) {
                        this.isEmpty = (tokens.items.size() == 0 && buffer.buffer.length() == 0);
                    } else if (valid && this.expression.charAt(cursor) != ' ') {
                        valid = false;
                    }

                    // On success the spec is consumed and makes no token: "5vo foo" sets count 5,
                    // kind 1, flagged true and resumes at the space. On failure only the first
                    // digit is buffered and the next digit is rescanned on its own, so "12x" ends
                    // up as the word "12x".
                    if (valid) {
                        this.count = parsedNum;
                        this.kind = newKind;
                        this.flagged = hasOffset;
                        i = cursor;
                    } else {
                        buffer.appendChar(this.expression.charAt(i));
                        i++;
                    }
                    break;

                default:
                    buffer.appendChar(this.expression.charAt(i));
                    i++;
                    break;
            }
        }

        // Flushes the last word, since inside the loop only a space or '|' flushes.
        if (buffer.buffer.length() > 0) {
            addToken(new TextString(buffer));
        }

        if (this.isEmpty) {
            tokens.Clear();
        }
    }

    /**
     * Stores only non-null tokens with text, so evaluate can always read index 0 of a token.
     */
    public final void addToken(TextString token) {
        if (token != null && token.value.length() > 0) {
            tokens.addItem(token);
        }
    }

    /**
     * Returns true when the parsed query has no '|'. Otherwise it takes tokens from the front and
     * stops at the first group that yields true. Each token beginning with '(' has its first and
     * last characters removed and the inside is evaluated recursively. Tokens without a leading
     * '(' are dropped, so "a | b" yields false.
     */
    public static boolean evaluate(TextString query) {
        BooleanQueryParser parser = new BooleanQueryParser(query.value, true);
        if (parser.mode == 0) {
            return true;
        } else {
            boolean matched = false;

            while (!matched) {
                if (!(parser.tokens.items.size() > 0)) break;

                TextString token = (TextString) parser.tokens.get(0);
                // Removing each token before use lets the loop end once the list runs out.
                parser.tokens.removeAt(0);
                MutableOTString stringBuilder = new MutableOTString(token);

                if (stringBuilder.getCharAt(0) == '(') {
                    stringBuilder.deleteCharAt(stringBuilder.buffer.length() - 1);
                    stringBuilder.deleteCharAt(0);
                    matched = evaluate(new TextString(stringBuilder));
                }
            }
            return matched;
        }
    }
}
