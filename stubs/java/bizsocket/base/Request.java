/*
 * Stand-in for the bizsocket library (not served by the registry): the @Request annotation that
 * GBQService uses, read by bizsocket.rx2.BizSocketRxSupport.
 */
package bizsocket.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Request {
    /** Command number, sent with the request. */
    int cmd();

    /** Seconds to wait for the reply. */
    int timeout() default 60;

    /** Fixed "k=v&k2=v2" pairs merged into the params ahead of the @Query arguments. */
    String queryString() default "";

    String desc() default "";
}
