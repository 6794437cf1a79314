// Stand-in for AMap's com.amap.api.services.core.SuggestionCity (not the library itself): a city a
// POI search suggests for a mistyped keyword. The stand-in search makes no suggestions, so the
// app only ever gets an empty list of these.
package com.amap.api.services.core;

/**
 * AMap's class carries a city's name, codes and suggestion count; this one holds nothing.
 */
public class SuggestionCity {
}
