package app.json;

import java.lang.reflect.Type;

/**
 * Turns a value of the given declared type into a JSON element.
 */
public interface JsonSerializer<T> {
   JsonElement serialize(T value, Type type, JsonSerializationContext context);
}
