// Stands in for the maker's Retrofit router library (com.dx168.retrofit.router): the @Scope
// annotation that names the settings key of the base URL a HttpService method is sent to.
package com.dx168.retrofit.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Scope {
    /** The key of the base URL, e.g. "xgt_api". */
    String baseUrl();
}
