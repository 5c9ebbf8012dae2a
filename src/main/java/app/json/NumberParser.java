package app.json;

import stream.JsonReader;

public interface NumberParser {
   /**
    * Reads one number at the reader's current position.
    */
   Number parseNumber(JsonReader reader);
}
