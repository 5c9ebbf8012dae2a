/*
 * Turns a value of type T into a JSON tree, given its declared type and a context for serializing
 * nested values.
 */
package app.json;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

public interface JsonSerializer<T> {
   JsonElement serialize(T value, Type type, JsonSerializationContext context);
}
