/*
 * Describes one SQL column: its name, constraint flags, type code and default. The inherited value
 * field holds a literal default, and defaultExpression holds an expression default.
 */
package unnamed;

public class SqlColumnDefinition extends NullStringValue {
  public String columnName = null;
  public boolean notNull = false;
  public boolean primaryKey = false;
  public boolean autoIncrement = false;
  public int dataType = 1;
  public String defaultExpression = null;
  public boolean unique = false;

  public final String ToSqlValue() {
    TextString textString = this.value;
    String str = this.defaultExpression;
    // An expression default wins and is wrapped in parentheses. Otherwise a literal is
    // double-quoted for type 1 and left bare for other types. A missing value or the literal NULL
    // gives null; for example, abc with type 1 gives "abc".
    if (str != null) {
      return String.format("(%1$s)", str);
    }
    if (textString != null) {
      String str2 = textString.value;
      if (!textString.equalsString("NULL", true)) {
        if (this.dataType == 1) {
          return String.format("\"%1$s\"", str2);
        }
        return str2;
      }
    }
    return null;
  }

  public final String GetSqlTypeName() {
    // Type codes map as 1 VARCHAR, 2 INTEGER, 4 DOUBLE and 5 TEXT; code 3 and any other code give
    // null.
    int i = this.dataType;
    if (i != 1) {
      if (i != 2) {
        if (i != 4) {
          if (i != 5) {
            return null;
          }
          return "TEXT";
        }
        return "DOUBLE";
      }
      return "INTEGER";
    }
    return "VARCHAR";
  }

  public final void SetLongValue(long j) {
    TextString textString = TextString.format("%1$d", j);
    if (this.value != textString) {
      this.value = textString;
    }
  }

  /** The default value callers set by this name: SetLongValue. */
  public final void setDefaultValue(long j) {
    SetLongValue(j);
  }

  public final void SetZeroValue() {
    // Writes zero with 16 decimal places, as in 0.0000000000000000.
    TextString textString = TextString.format("%1$.16f", 0.0d);
    if (this.value != textString) {
      this.value = textString;
    }
  }
}
