/*
 * Captures a full generic type, including type arguments that erasure drops, for use with Gson's
 * type helpers. The no-argument constructor reads the type from an anonymous subclass's declared
 * superclass, while the Type constructor takes one directly; both canonicalize it, derive the raw
 * class and precompute the hash. Equality compares the captured types rather than the raw classes.
 */
package typetoken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

public class TypeToken<T> {
    public final Class<? super T> rawType;
    public final Type type;
    public final int hash;

    public TypeToken() {
        // Reads the type argument from the subclass declaration; for example new
        // TypeToken<List<String>>() {} captures List<String>, with raw type List.
        this.type = this.captureSuperType();
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        // The hash is computed once; the type field is final, so equals and hashCode stay
        // consistent.
        this.hash = this.type.hashCode();
    }

    public TypeToken(Type type) {
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    public static <T> TypeToken<T> get(Class<T> cls) {
        return new TypeToken<T>(cls);
    }

    public static TypeToken<?> fromType(Type type) {
        return new TypeToken<>(type);
    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }

    /**
     * Only a direct subclass that supplies a type argument works: its generic superclass must be
     * TypeToken<X>. A raw subclass reaches the first exception, while a deeper subclass or a
     * parameterized superclass other than TypeToken reaches the second.
     */
    public final Type captureSuperType() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            ParameterizedType superType2 = (ParameterizedType) superType;
            if (superType2.getRawType() == TypeToken.class) {
                return $Gson$Types.canonicalize(superType2.getActualTypeArguments()[0]);
            }
        } else if (superType == TypeToken.class) {
            throw new IllegalStateException("TypeToken must be created with a type argument: new TypeToken<...>() {}; When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
        }
        throw new IllegalStateException("Must only create direct subclasses of TypeToken");
    }

    @Override
    public final boolean equals(Object obj) {
        // Gson's type equality compares the structure of the types, so two tokens built separately
        // for List<String> are equal.
        return (obj instanceof TypeToken) && $Gson$Types.equals(this.type, ((TypeToken) obj).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
