/*
 * Contract for objects that write themselves into a JSON builder and load from a parsed
 * dictionary.
 */
package core.otFoundation.web;

import core.otFoundation.util.otDictionary;

public interface IJSONObject {


    otJSONBuilder		ToJSONString ( otJSONBuilder builder_object );


    void                InitWithJSONDictionary( otDictionary JSONDict);


}
