/*
 * Adds nothing to PoiFragment; its own class is what sets this tab's fragment apart by type.
 */
package com.solrario.apploader.amap.fragment;

public class BuildPoiFragment extends PoiFragment {
}
