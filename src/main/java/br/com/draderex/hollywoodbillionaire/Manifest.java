/*
 * Exposes one Android permission name as a string constant, nested so callers read it as
 * Manifest.permission.C2D_MESSAGE.
 */
package br.com.draderex.hollywoodbillionaire;

@SuppressWarnings("unused")
public final class Manifest
{
	// ----------------------------------------------------------------------------------
	// AndroidManifest.xml <permission> support.
	// ----------------------------------------------------------------------------------
	
	public static final class permission
	{
		/**
		 * The value is this class's package name followed by ".permission.C2D_MESSAGE".
		 */
		public static final String C2D_MESSAGE = "br.com.draderex.hollywoodbillionaire.permission.C2D_MESSAGE";
	}
}
