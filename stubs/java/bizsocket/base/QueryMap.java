/*
 * Stand-in for the bizsocket library (not served by the registry): the @QueryMap annotation that
 * GBQService uses, read by bizsocket.rx2.BizSocketRxSupport.
 */
package bizsocket.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface QueryMap {
}
