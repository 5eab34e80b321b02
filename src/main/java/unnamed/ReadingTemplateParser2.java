/*
 * Parses a reading-plan template XML file through SAX callbacks, in two phases. parse opens the
 * file and runs otCoreSaxReader, which calls DidStartTag, DidFindText, DidFindCData and DidEndTag.
 * Until the otTemplateInfo element closes, text fills the header fields. After that, every start
 * tag and text node goes to handleDayTag, which builds plan days, assignments and sessions.
 * Subclasses supply storage through the abstract hooks, and all fields are mutable per-parse state
 * shared between the callbacks.
 */
package unnamed;

import core.otBook.dailyReading.templateParser.otReadingTemplateParserException;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;
import core.otFoundation.xml.sax2.ISaxReaderDelegate;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.otCoreSaxReader;

public abstract class ReadingTemplateParser2 extends OTBaseObject implements ISaxReaderDelegate {
    // Template Info
    public long templateId = -1L;
    public TextString title = null;
    public TextString abbrTitle = null;
    public long categoryId = 0L;
    public TextString author = null;

    public TextString source = null;

    public TextString sourceContact = null;
    public TextString copyright = null;
    public long created = 0L;
    public long modified = 0L;

    /**
     * Starts at -1, like templateId, so a template with no revision text fails the
     * positive-revision check when otTemplateInfo closes.
     */
    public long revision = -1L;
    public TextString type = null;
    public long difficulty = 0L;
    public TextString description = null;
    public long productId = 0L;
    /**
     * Gets one entry per non-empty otTemplatePreferredBible text node, in document order.
     */
    public final ItemList preferredBible = new ItemList(Long.class);
    /**
     * Holds the date of the current plan day, read from its date attribute. All three go back to 0
     * when an open otPlanDay closes, and year stays 0 for dates written without a year.
     */
    public int month = 0;
    public int day = 0;
    public int year = 0;

    /**
     * Null until the first plan day with a usable date. It then records whether that date had a
     * year, and every later dated day must match; parse sets it back to null before reading.
     */
    public JsonBooleanValue dateSpec = null;

    // Parsing Info
    public boolean inTemplateInfo = false;
    /**
     * Set when otReadingPlan closes; parse throws if it is still false after the reader finishes.
     */
    public boolean hasPlan = false;
    public ReadingTemplate template = null;

    // Day Info
    public int dayNumber = 0;
    /**
     * True from a valid otPlanDay start tag until its end tag; an otDayAssignment outside that
     * window fails the parse.
     */
    public boolean inPlanDay = false;
    public TextString dayDescription = null;
    /**
     * Holds the current day's assignments. Its size before each add becomes that assignment's
     * index, and it is cleared after endDay runs.
     */
    public final ItemList assignments = new ItemList(Assignment.class);

    // Parsing State
    public final ElementStack tagStack = new ElementStack();
    /**
     * The element most recently started, or the one taken from tagStack at an end tag; every
     * callback decides what to do from this element's tag name.
     */
    public otXmlElement currentElement = null;
    /**
     * Used only to check verses and count a chapter's verses. A verse it rejects is logged as a
     * warning rather than refused.
     */
    public final DefaultVersification verseVersification;

    public ReadingTemplateParser2() {
        verseVersification = DefaultVersification.getDefault();
    }

    // DidEndDocument
    @Override
    public final void DidEndDocument(otCoreSaxReader parser) {
        // No special logic at document end
    }

    // DidEndTag
    @Override
    public final void DidEndTag(otCoreSaxReader parser, otXmlElement element) {
        // Header validation runs when otTemplateInfo closes, after DidFindText has stored all its
        // child text. Example: a header with no otTemplateType gets type "open"; "Locked" passes
        // because the comparison ignores case; any other value such as "draft" throws.
        if (element.IsTagNamed("otTemplateInfo")) {
            if (this.templateId <= 0L) {
                throw new otReadingTemplateParserException("Invalid Reading Template ID");
            }
            if (this.revision <= 0L) {
                throw new otReadingTemplateParserException("Invalid Revision Number");
            }
            if (this.type == null || this.type.value.length() == 0) {
                this.type = new TextString("open");
            } else {
                if (!this.type.equalsString("locked", true) && !this.type.equalsString("open", true)) {
                    throw new otReadingTemplateParserException("Invalid template type specified");
                }
            }
            // onTemplateInfoEnd sees the validated header. Only after it returns does the flag
            // switch, so later tags and text go to handleDayTag instead of filling header fields.
            this.onTemplateInfoEnd();
            this.inTemplateInfo = true;
        } else if (element.IsTagNamed("otReadingPlan")) {
            this.hasPlan = true;
        } else if (element.IsTagNamed("otPlanDay")) {
            // endDay must run before the reset so the subclass still sees the day's number,
            // description, date and assignments. An otPlanDay end tag with no valid start is
            // ignored.
            if (this.inPlanDay) {
                this.endDay();
                this.inPlanDay = false;
                this.dayNumber = 0;
                this.dayDescription = null;
                this.assignments.Clear();
                this.month = 0;
                this.day = 0;
                this.year = 0;
            }
        }
        this.currentElement = (otXmlElement) this.tagStack.pop();
    }

    // DidFindCData
    @Override
    public final void DidFindCData(otCoreSaxReader parser, String cdata) {
        // CDATA is used only for day descriptions and is taken whether or not the header has
        // closed; CDATA in any other element is dropped.
        if (this.currentElement.IsTagNamed("otDayDescription")) {
            this.dayDescription = new TextString(cdata);
        }
    }

    // DidFindComment
    @Override
    public final void DidFindComment(otCoreSaxReader parser, String comment) {
        // No special logic for comments
    }

    // DidFindText
    @Override
    public final void DidFindText(otCoreSaxReader parser, String text) {
        // Whitespace-only text, such as indentation between tags, is ignored before any state
        // changes.
        MutableOTString trimmed = new MutableOTString(text);
        trimmed.trimWhitespace();
        if (trimmed.buffer.length() == 0) {
            return;
        }
        // After the header closes, text goes to handleDayTag, where only an otDayDescription
        // element makes use of it.
        if (this.inTemplateInfo) {
            this.handleDayTag(new TextString(trimmed));
            return;
        }
        TextString value = new TextString(trimmed);
        // Only the header elements below set fields; text inside any other element is dropped.
        if (this.currentElement.IsTagNamed("otTemplateId")) {
            this.templateId = StringFormatUtils.parseLeadingLong(value.value);
        } else if (this.currentElement.IsTagNamed("otTemplateTitle")) {
            this.title = value;
        } else if (this.currentElement.IsTagNamed("otTemplateAbbrTitle")) {
            this.abbrTitle = value;
        } else if (this.currentElement.IsTagNamed("otTemplateCategoryId")) {
            this.categoryId = StringFormatUtils.parseLeadingLong(value.value);
        } else if (this.currentElement.IsTagNamed("otTemplateAuthor")) {
            this.author = value;
        } else if (this.currentElement.IsTagNamed("otTemplateSource")) {
            this.source = value;
        } else if (this.currentElement.IsTagNamed("otTemplateSourceContact")) {
            this.sourceContact = value;
        } else if (this.currentElement.IsTagNamed("otTemplateCopyright")) {
            this.copyright = value;
        } else if (this.currentElement.IsTagNamed("otTemplateCreated")) {
            // Created and modified text is parsed by DateTimeValue and stored as whole epoch
            // seconds.
            this.created = (long) new DateTimeValue(value.value).epochSeconds();
        } else if (this.currentElement.IsTagNamed("otTemplateModified")) {
            this.modified = (long) new DateTimeValue(value.value).epochSeconds();
        } else if (this.currentElement.IsTagNamed("otTemplateRevision")) {
            this.revision = value.toInt();
        } else if (this.currentElement.IsTagNamed("otTemplateType")) {
            this.type = value;
        } else if (this.currentElement.IsTagNamed("otTemplateDifficulty")) {
            this.difficulty = value.toInt();
        } else if (this.currentElement.IsTagNamed("otTemplateDescription")) {
            this.description = value;
        } else if (this.currentElement.IsTagNamed("otTemplateProductId")) {
            this.productId = StringFormatUtils.parseLeadingLong(value.value);
        } else if (this.currentElement.IsTagNamed("otTemplatePreferredBible")) {
            Long preferredBibleId = StringFormatUtils.parseLeadingLong(value.value);
            this.preferredBible.add(preferredBibleId);
        }
    }

    // DidStartDocument
    @Override
    public final void DidStartDocument(otCoreSaxReader parser) {
        // No special logic at document start
    }

    // DidStartTag
    @Override
    public final void DidStartTag(otCoreSaxReader parser, otXmlElement element) {
        // Only elements that report children are pushed on tagStack; leaf elements become
        // currentElement without being pushed.
        this.currentElement = element;
        if (this.currentElement.GetChildrenCount() > 0) {
            this.tagStack.push(this.currentElement);
        }
        // After the header, each start tag is handled at once with no text. This is how otPlanDay,
        // otDayAssignment and otReadingPlanSession read their attributes.
        if (this.inTemplateInfo) {
            this.handleDayTag(null);
        }
    }

    /**
     * Order matters here. The reader must finish before the info and plan flags are checked, and
     * onParsingComplete runs only when both were seen. An exception thrown out of StartParsing or
     * the checks skips onParsingComplete, while the finally block still disposes the file access.
     */
    public void parse(DatabaseFile file) {
        // Only dateSpec is reset here. Other fields keep the values left by any earlier parse on
        // this instance, including inTemplateInfo and preferredBible.
        this.dateSpec = null;
        AbstractFileAccess fileAccess = AbstractFileAccess.CreateInstance();
        try {
            fileAccess.SetFileReference(file);
            fileAccess.Open(0);
            otCoreSaxReader reader = new otCoreSaxReader();
            reader.StartParsing(fileAccess, this);
            if (!this.inTemplateInfo) {
                throw new otReadingTemplateParserException("Reading Template Info Tag Not Found");
            }
            if (!this.hasPlan) {
                throw new otReadingTemplateParserException("Reading Template Plan Tag Not Found");
            }
            this.onParsingComplete();
        } finally {
            if (fileAccess != null) {
                fileAccess.Dispose();
            }
        }
    }

    /**
     * Called with null from DidStartTag and with trimmed text from DidFindText once the header is
     * done. It acts on the current element's tag name, and any tag it does not list is ignored.
     */
    public final void handleDayTag(TextString tagValue) {
        if (this.currentElement.IsTagNamed("otPlanDay")) {
            // The day attribute is required and must parse to a positive number, so a missing
            // attribute or day="0" throws.
            String dayAttr = this.currentElement.GetAttr("day");
            if (dayAttr == null) {
                throw new otReadingTemplateParserException("Invalid Reading Day Number Identifier");
            }
            this.dayNumber = new TextString(dayAttr).toInt();
            if (this.dayNumber <= 0) {
                throw new otReadingTemplateParserException("Invalid Reading Day Number Identifier");
            }
            // The optional date attribute has the form day.month or day.month.year. The first
            // dated day decides through dateSpec whether every dated day carries a year. Example:
            // if the first dated day has three parts, a later day with two parts throws the
            // "always or never present" error.
            String dateAttr = this.currentElement.GetAttr("date");
            TextString dateStr = new TextString(dateAttr);
            if (dateStr.value.length() > 0) {
                QueryResult2 parts = dateStr.splitBy('.');
                // With fewer than two parts, day and month keep their value from the last reset,
                // normally 0, so the check below throws.
                if (parts.items.size() >= 2) {
                    this.day = ((TextString) parts.get(0L)).toInt();
                    this.month = ((TextString) parts.get(1L)).toInt();
                    boolean hasYear = parts.items.size() > 2;
                    if (this.dateSpec == null) {
                        this.dateSpec = new JsonBooleanValue(hasYear);
                    }
                    if (hasYear) {
                        this.year = ((TextString) parts.get(2L)).toInt();
                        if (this.year <= 0) {
                            Object[] args = new Object[]{dateStr.value, this.dayNumber};
                            TextString message = TextString.format("Invalid year component in '%1$s' on day %2$d", args);
                            throw new otReadingTemplateParserException(message);
                        }
                    }
                    if (hasYear != this.dateSpec.value) {
                        Object[] args = new Object[]{dateStr.value, this.dayNumber};
                        TextString message = TextString.format("Date '%1$s' on day %2$d: year must be either always or never present", args);
                        throw new otReadingTemplateParserException(message);
                    }
                }
                // Also rejects a day or month part whose value is 0.
                if (this.day == 0 || this.month == 0) {
                    TextString message = TextString.format("Bad month/day attribute on day %1$d: '%2$s'", Integer.valueOf(this.dayNumber), dateStr.value);
                    throw new otReadingTemplateParserException(message);
                }
            }
            // Set even without a date attribute, since dates are optional per day.
            this.inPlanDay = true;
        } else {
            if (this.currentElement.IsTagNamed("otDayDescription")) {
                // The start-tag call passes null and sets nothing; the description comes from the
                // later text or CDATA callback.
                if (tagValue != null) {
                    this.dayDescription = tagValue;
                    return;
                }
                return;
            }
            if (this.currentElement.IsTagNamed("otDayAssignment")) {
                if (this.inPlanDay && this.dayNumber != 0) {
                    // Index of this assignment within its day, taken before the add, so the day's
                    // first assignment gets 0.
                    int assignmentCount = this.assignments.items.size();
                    BookLocation startLocation = null;
                    String beginAttr = this.currentElement.GetAttr("begin");
                    if (beginAttr != null) {
                        // A begin verse outside the versification is only logged, and the
                        // assignment is still created.
                        otVerseLocation beginVerse = otVerseLocation.fromReference(new TextString(beginAttr));
                        startLocation = beginVerse;
                        if (beginVerse != null) {
                            if (!this.verseVersification.isValidVerse(beginVerse.book, beginVerse.chapter, beginVerse.verse)) {
                                String warn = String.format("Specified begin verse '%1$s' for day %2$d is invalid in KJV versification", beginAttr, this.dayNumber);
                                otLogger.Instance().LogWarning(warn);
                            }
                        }
                    }
                    // When begin is missing or does not parse as a verse, section_anchor supplies
                    // an EPub word location in the template's product. The assignment inside the
                    // condition leaves beginAttr holding the section_anchor value from then on.
                    if (startLocation == null && (beginAttr = this.currentElement.GetAttr("section_anchor")) != null) {
                        otEPubWordLocation beginEpub = new otEPubWordLocation(this.productId);
                        beginEpub.setAnchor(new TextString(beginAttr));
                        startLocation = beginEpub;
                    }
                    if (startLocation == null) {
                        MutableOTString errMsg = new MutableOTString("Invalid begin assignment location");
                        errMsg.appendString(": Day: ");
                        errMsg.appendInt(this.dayNumber);
                        errMsg.appendString(", Assignment Value: ");
                        errMsg.appendString(beginAttr);
                        throw new otReadingTemplateParserException(errMsg.buffer.toString());
                    }
                    // findLocation is asked first, and createLocation only when it returns null;
                    // null from both aborts the parse with otException.
                    AssignmentLocationResolver startResolver = this.findLocation(startLocation.getKey());
                    if (startResolver == null) {
                        startResolver = this.createLocation(startLocation);
                    }
                    if (startResolver == null) {
                        String errWarn = String.format("Failed to create begin template assignment location '%1$s' for reading day %2$d", beginAttr, this.dayNumber);
                        throw new otException(errWarn);
                    }
                    BookLocation endLocation = null;
                    // Null when the start is an EPub location, which rules out an "ff" end below.
                    otVerseLocation beginVerse = OTBaseObject.asType(startLocation, otVerseLocation.class);
                    TextString endValue = null;
                    String endAttr = this.currentElement.GetAttr("end");
                    if (endAttr != null) {
                        endValue = new TextString(endAttr);
                        otVerseLocation endVerse;
                        // "ff" alone, in any case, ends at the last verse of the begin verse's
                        // chapter. Example: a begin verse in a chapter the versification counts 31
                        // verses for gives end verse 31 of that same chapter.
                        if (endValue.equalsString("ff", true)) {
                            if (beginVerse == null) {
                                throw new otReadingTemplateParserException(String.format("End 'ff' needs a begin verse for day %1$d", this.dayNumber));
                            }
                            int lastVerse = this.verseVersification.getVerseCount(beginVerse.book, beginVerse.chapter);
                            if (lastVerse == 0) {
                                throw new otReadingTemplateParserException(String.format("Unable to find last verse in book %1$d chapter %2$d for day %3$d", beginVerse.book, beginVerse.chapter, this.dayNumber));
                            }
                            endVerse = new otVerseLocation(beginVerse.book, beginVerse.chapter, lastVerse);
                            endLocation = endVerse;
                        } else {
                            // Handles a value with "ff" after other text. The text before "ff"
                            // plus a 0 is parsed as a reference, and its verse is then replaced
                            // with that chapter's last verse. Values starting with "ff", other
                            // than exactly "ff", fall through to the plain parse.
                            int idx = StringFormatUtils.indexOfIgnoreCase(0, endValue.value, "ff");
                            if (idx > 0) {
                                TextString prefix = endValue.substringOf(0, idx);
                                MutableOTString verseStr = new MutableOTString(prefix);
                                verseStr.appendInt(0);
                                endVerse = otVerseLocation.fromReference(new TextString(verseStr));
                                int lastVerse = this.verseVersification.getVerseCount(endVerse.book, endVerse.chapter);
                                if (lastVerse == 0) {
                                    throw new otReadingTemplateParserException(String.format("Unable to find last verse in book %1$d chapter %2$d for day %3$d", endVerse.book, endVerse.chapter, this.dayNumber));
                                }
                                int cBook = endVerse.book;
                                int cChapter = endVerse.chapter;
                                endVerse.book = cBook;
                                endVerse.chapter = cChapter;
                                endVerse.verse = lastVerse;
                                endVerse.rowId = -1L;
                                endVerse.baseLocation = null;
                                endVerse.wordLocation = null;
                            } else {
                                endVerse = otVerseLocation.fromReference(endValue);
                            }
                            endLocation = endVerse;
                        }
                        // Invalid end verses, like begin verses, only produce a logged warning.
                        if (endLocation != null) {
                            if (!this.verseVersification.isValidVerse(endVerse.book, endVerse.chapter, endVerse.verse)) {
                                String endRef = String.format("%1$d.%2$d.%3$d", endVerse.book, endVerse.chapter, endVerse.verse);
                                String warn = String.format("Specified end verse '%1$s' (parsed as %2$s) for day %3$d is invalid in KJV versification", endValue.value, endRef, this.dayNumber);
                                otLogger.Instance().LogWarning(warn);
                            }
                        }
                    }
                    // With no end attribute, or one that did not parse, the end falls back to
                    // section_anchor. When begin also came from that anchor, start and end are the
                    // same location.
                    if (endLocation == null) {
                        String endLocAttr = this.currentElement.GetAttr("section_anchor");
                        endValue = new TextString(endLocAttr);
                        if (endValue.value.length() > 0) {
                            otEPubWordLocation endEpub = new otEPubWordLocation(this.productId);
                            endEpub.setAnchor(endValue);
                            endLocation = endEpub;
                        }
                    }
                    if (endLocation == null) {
                        MutableOTString errMsg = new MutableOTString("Invalid end assignment location");
                        errMsg.appendString(": Day: ");
                        errMsg.appendInt(this.dayNumber);
                        errMsg.appendString(", Assignment Value: ");
                        errMsg.appendOTString(endValue);
                        throw new otReadingTemplateParserException(errMsg.buffer.toString());
                    }
                    AssignmentLocationResolver endResolver = this.findLocation(endLocation.getKey());
                    if (endResolver == null) {
                        endResolver = this.createLocation(endLocation);
                    }
                    if (endResolver == null) {
                        String errWarn = String.format("Failed to create end template assignment location '%1$s' for reading day %2$d", endValue.value, this.dayNumber);
                        throw new otException(errWarn);
                    }
                    // Assignment id hashed from both locations, the day, the assignment index and the template id
                    long hash = 0L;
                    // Each hashLong folds one more value into the running hash, so reordering or
                    // adding steps changes every assignment id produced. Because the index is
                    // included, two identical ranges on the same day still get different ids.
                    hash = HashUtil.hashLong(startLocation.getKey(), hash);
                    hash = HashUtil.hashLong(endLocation.getKey(), hash);
                    hash = HashUtil.hashLong(this.dayNumber, hash);
                    hash = HashUtil.hashLong(assignmentCount, hash);
                    long uniqueId = HashUtil.hashLong(this.templateId, hash);
                    // The title attribute is optional and is passed to createAssignment as is,
                    // possibly null.
                    String title = this.currentElement.GetAttr("title");
                    Assignment assignment = this.createAssignment(uniqueId, startLocation.getKey(), endLocation.getKey(), assignmentCount, title);
                    this.assignments.add(assignment);
                    return;
                }
                throw new otReadingTemplateParserException("Reading Plan Day Tag Not Found");
            }
            // A session needs a non-empty title. addSession runs on the start tag, before any
            // element that follows it in the file is handled.
            if (this.currentElement.IsTagNamed("otReadingPlanSession")) {
                String sessionTitle = this.currentElement.GetAttr("title");
                TextString titleText = new TextString(sessionTitle);
                if (titleText.value.length() == 0) {
                    throw new otException("Session tag with no title");
                }
                this.addSession(titleText);
            }
        }
    }

    // ParserError
    @Override
    public final void ParserError(String errorMessage) {
        // Only logs the reader's error and does not throw.
        otLogger.Instance().LogError("Reading template parser error: " + errorMessage);
    }

    public abstract void onParsingComplete();

    /**
     * Returns a resolver for a location key, or null to have createLocation asked instead.
     */
    public abstract AssignmentLocationResolver findLocation(long key);

    /**
     * Must return non-null, or the parse throws otException.
     */
    public abstract AssignmentLocationResolver createLocation(BookLocation location);

    /**
     * Called when otTemplateInfo closes and passes validation, with the header fields already
     * filled.
     */
    public abstract void onTemplateInfoEnd();

    /**
     * The returned object is added to the current day's assignments.
     */
    public abstract Assignment createAssignment(long uniqueId, long startKey, long endKey, int index, String title);

    /**
     * Called when a plan day closes, while that day's fields still hold its data.
     */
    public abstract void endDay();

    public abstract void addSession(TextString titleText);
}
