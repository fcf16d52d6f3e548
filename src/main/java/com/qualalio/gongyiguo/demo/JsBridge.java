/*
 * Keeps the DemoWeb that created it, which exposes it to page script as demo.
 */
package com.qualalio.gongyiguo.demo;

public final class JsBridge {
	final DemoWeb web;
	
	protected JsBridge(DemoWeb web) {
		this.web=web;
	}
}
