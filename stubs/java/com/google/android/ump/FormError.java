// Stand-in for the consent SDK's FormError (not served).
package com.google.android.ump;

public class FormError {}
