package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** registerProduct's answer for one product out of the ids the store reports as registered. */
public class ProductRegistrationCallbackTest {
    @Test
    public void answersWhetherTheProductWasRegistered() {
        final List<Object> answers = new ArrayList<>();
        ValueCallback2 collect = answers::add;

        new ProductRegistrationCallback(collect, 42L).invoke_3(new JsonSet(new Long[]{7L, 42L}));
        new ProductRegistrationCallback(collect, 5L).invoke_3(new JsonSet(new Long[]{7L, 42L}));
        new ProductRegistrationCallback(collect, 42L).invoke_3(null);

        assertEquals(3, answers.size());
        assertEquals(Boolean.TRUE, answers.get(0));
        assertEquals(Boolean.FALSE, answers.get(1));
        assertEquals(Boolean.FALSE, answers.get(2));
    }
}
