// Stand-in for AMap's search SDK (a web service): a forward geocode answer, which the project never asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
