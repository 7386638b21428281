package com.fyber.mediation.hyprmx.helper;

import com.fyber.mediation.hyprmx.HyprMXMediationAdapter;

/**
 * HyprMX Adapter Model is used to store the HyprMXMediationAdapter Object.
 */
public class HyprMXAdapterModel {
	
	/**
	 * Starts null and stays null until setHyprMXAdapter is called; it is not synchronized.
	 */
	private HyprMXMediationAdapter hyprMXMediationAdapter;
	
	// For Singleton instantiation
	private static HyprMXAdapterModel instance = null;
	
	private HyprMXAdapterModel() {
		// Exists only to defeat instantiation.
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance; later calls still take the
	 * lock.
	 */
	public static synchronized HyprMXAdapterModel getInstance() {
		if (instance == null) {
			instance = new HyprMXAdapterModel();
		}
		return instance;
	}
	
	public final HyprMXMediationAdapter getHyprMXAdapter() {
		return hyprMXMediationAdapter;
	}
	
	public final void setHyprMXAdapter(
	final HyprMXMediationAdapter hyprMXMediationAdapterParam) {
		this.hyprMXMediationAdapter = hyprMXMediationAdapterParam;
	}
}
