/*
 * Supplies a new ResRepository on each invoke; TextStyleFragment hands INSTANCE to LazyKt.lazy, so
 * each fragment builds its repository once, on first use.
 */
package app.textedit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import repository.ResRepository;

public final class ModelProvider extends Lambda<ResRepository> implements Function0<ResRepository> {
    public static final ModelProvider INSTANCE = new ModelProvider();

    public ModelProvider() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    /**
     * 创建ResRepository实例
     */
    public final ResRepository invoke() {
        return new ResRepository();
    }
}
