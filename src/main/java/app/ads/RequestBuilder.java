/*
 * Fluent builder in which each with method returns a RequestBuilder for chaining and build yields
 * a ResultSource.
 */
package app.ads;

public interface RequestBuilder {
    ResultSource build();

    RequestBuilder withCache();

    RequestBuilder withDefaults();

    RequestBuilder withListener(requests.RequestListener listener);

    RequestBuilder withOptions(com.google.android.libraries.ads.mobile.sdk.common.k_2 options);
}
