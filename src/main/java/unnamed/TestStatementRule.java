/*
 * Acts as a JUnit TestRule that wraps each test Statement through one of two static helpers chosen
 * by mode, and returns the wrapped statement for JUnit to evaluate.
 */
package unnamed;

import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

public final class TestStatementRule implements TestRule {
    public final int mode;

    public TestStatementRule(int mode) {
        this.mode = mode;
    }

    @Override
    public final Statement apply(Statement statement, Description description) {
        switch (this.mode) {
            case 0:
                return AndroidComposeTestRule_androidKt.d(statement, description);
            // Every mode other than 0 selects this helper.
            default:
                return AndroidComposeTestRule_androidKt.e(statement, description);
        }
    }
}
