/*
 * Callback contract that handles a string payload within a context.
 */
package com.renneren.util;

import android.content.Context;

public interface DigiHandler
{
    abstract void handle(Context context, String data);
}
