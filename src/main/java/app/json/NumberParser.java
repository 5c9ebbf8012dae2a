/*
 * Reads the next JSON number from a JsonReader as a Java Number.
 */
package app.json;

import com.google.gson.stream.JsonReader;

public interface NumberParser {
   Number parseNumber(JsonReader reader);
}
