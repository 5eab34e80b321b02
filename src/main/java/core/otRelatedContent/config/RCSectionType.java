/*
 * Integer codes stored in a section's type column; RCSectionConfig compares them to choose its
 * membership tests.
 */
package core.otRelatedContent.config;

public class RCSectionType {
    public static final int Unknown = 0;
    public static final int Book = 1;
    public static final int Entity = 2;
    public static final int Location = 3;
    public static final int UserNotes = 4;
    public static final int Tags = 5;
    public static final int Lookup = 6;
}
