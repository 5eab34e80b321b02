/*
 * Builds a WHERE-style query string together with its positional parameter values. Each appended
 * clause adds the column, the operator and, except for the IS null, IS NOT null and IN (
 * operators, a ? placeholder, joined to earlier clauses by AND or OR. paramCount counts appended
 * clauses plus any initial parameters, and it only decides whether a connector is needed.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

public class WhereClauseBuilder extends OTBaseObject {
    public int paramCount;
    public MutableOTString query;
    public ValueArray params;

    public final void whereEquals(long num, String column) {
        // The operator carries its own spaces, so column id with value 5 appends "id ==  ? " and
        // adds 5 to params.
        this.appendClause(column, " == ", true);
        this.params.addLong(num);
    }

    public final void whereOperator(long num, String column, String operator) {
        this.appendClause(column, operator, true);
        this.params.addLong(num);
    }

    public final void appendClause(String column, String operation, boolean bAnd) {
        TextString colString = new TextString(column);
        // No connector goes before the first clause; with initial parameters the count starts
        // above zero, so even the first appended clause gets one.
        if (this.paramCount > 0) {
            if (bAnd) {
                this.query.appendString(" AND ");
            } else {
                this.query.appendString(" OR ");
            }
        }
        this.query.appendOTString(colString);
        this.query.appendString(operation);
        // Each operator is compared both by reference and by content; these three get no
        // placeholder, and after IN ( the caller must append the list and the closing parenthesis.
        if (operation != " IS null" && !StringUtils.equals(operation, " IS null") &&
                operation != " IS NOT null" && !StringUtils.equals(operation, " IS NOT null") &&
                operation != " IN (" && !StringUtils.equals(operation, " IN (")) {
            this.query.appendString(" ? ");
        }
        // Counted even for operators without a placeholder, so paramCount can exceed
        // params.Length().
        this.paramCount++;
    }

    public WhereClauseBuilder(String clause, ValueArray initialParams) {
        this.query = new MutableOTString(clause);
        if (initialParams != null) {
            this.params = initialParams;
            this.paramCount = this.params.Length();
        } else {
            this.params = new ValueArray();
            this.paramCount = 0;
        }
    }

    public WhereClauseBuilder(MutableOTString clause, ValueArray initialParams) {
        this(clause.buffer.toString(), initialParams);
    }

    public WhereClauseBuilder(TextString clause, ValueArray initialParams) {
        this(clause.value, initialParams);
    }

    public WhereClauseBuilder() {
        // Passes a null clause text straight to MutableOTString and starts with no parameters.
        this((String) null, (ValueArray) null);
    }

    /** whereEquals under the name callers use. */
    public final void addEquals(long num, String column) {
        whereEquals(num, column);
    }

    /** appendClause under the name callers use. */
    public final void addCondition(String column, String operation, boolean bAnd) {
        appendClause(column, operation, bAnd);
    }

    /** whereOperator under the name callers use. */
    public final void addComparison(long num, String column, String operator) {
        whereOperator(num, column, operator);
    }
}
