/*
 * Base class for converting one Java type to and from JSON through streaming readers and writers.
 * Subclasses supply read and write. fromString and fromReader wrap their input in a JsonReader,
 * nullSafe adds JSON null handling around read and write, and toJsonTree writes into an in-memory
 * tree instead of text.
 */
package app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.internal.bind.JsonTreeWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public abstract class TypeAdapter<T> {

   public final T fromReader(Reader reader) throws IOException {
      return this.read(new JsonReader(reader));
   }

   public final T fromString(String string) throws IOException {
      return this.fromReader(new StringReader(string));
   }

   public final TypeAdapter<T> nullSafe() {
      return new TypeAdapter<T>() {
         @Override
         public T read(JsonReader reader) throws IOException {
            // A JSON null is consumed with nextNull before Java null is returned, so the reader is
            // left positioned after it. Any other token goes to the wrapped adapter's read.
            if (reader.peek() == JsonToken.NULL) {
               reader.nextNull();
               return null;
            }
            return TypeAdapter.this.read(reader);
         }

         @Override
         public void write(JsonWriter writer, T value) throws IOException {
            if (value == null) {
               // A null value is written as JSON null, so the wrapped write never receives null.
               writer.nullValue();
            } else {
               TypeAdapter.this.write(writer, value);
            }
         }
      };
   }

   public abstract T read(JsonReader reader) throws IOException;

   public final JsonElement toJsonTree(T value) {
      JsonElement result;
      try {
         // keeps the checked IOException catch below valid
         if (false) {
            throw (IOException) null;
         }
         JsonTreeWriter treeWriter = new JsonTreeWriter();
         // The tree writer collects what write emits, and get returns the finished element. An
         // IOException is rethrown unchecked as JsonIOException.
         this.write(treeWriter, value);
         result = treeWriter.get();
      } catch (IOException e) {
         throw new JsonIOException(e);
      }

      return result;
   }

   public abstract void write(JsonWriter writer, T value) throws IOException;
}
