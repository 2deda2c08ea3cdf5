/*
 * Adds nothing to PoiFragment; only its distinct class tells this tab's fragment apart.
 */
package com.solrario.apploader.amap.fragment;

public class AllPoiFragment extends PoiFragment {
}
