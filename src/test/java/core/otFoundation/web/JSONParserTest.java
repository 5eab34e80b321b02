package core.otFoundation.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otDictionary;
import core.otFoundation.util.otString;

/**
 * A JSON object parses into the dictionary the parser hands back as its object context.
 */
public class JSONParserTest {

    @Test
    public void objectParsesIntoDictionary() {
        otObject result = JSONParser.CreateOTObjectFromJSONString(new otString("{\"title\":\"Psalms\",\"chapters\":150}"));

        assertTrue(result instanceof otDictionary);
        otDictionary dict = (otDictionary) result;
        assertEquals("Psalms", String.valueOf(dict.GetObjectForKey("title")));
        assertTrue(dict.ContainsKey("chapters"));
    }
}
