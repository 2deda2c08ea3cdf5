package com.solrario.apploader.amap.fragment;

/**
 * Adds nothing to PoiFragment; only its type marks the tab.
 */
public class VillagePoiFragment extends PoiFragment {
}
