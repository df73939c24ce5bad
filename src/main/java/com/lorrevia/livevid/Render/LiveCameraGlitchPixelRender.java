/*
 * Declares an empty class with no fields or methods.
 */
package com.lorrevia.livevid.Render;

public class LiveCameraGlitchPixelRender {
}
