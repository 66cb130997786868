// Stand-in for FML's @EventBusSubscriber: a class whose static listeners the loader registers on a bus.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid();

    Bus bus();

    /**
     * Lacks FML's GAME bus.
     */
    enum Bus {
        MOD
    }
}
