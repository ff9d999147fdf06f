/*
 * Wraps android.util.Log with the same level methods, each with and without a Throwable, all gated
 * by DEBUG. If the Android call throws, as it can when the code runs outside an Android runtime,
 * the tag and message are printed to standard output with a tab between them.
 */
package com.valrabex.carmonitor.util;

/**
 * LOG日志收集
 * 
 */
public class Log
{
    // 控制是否输出log
    public static final boolean DEBUG = true;
	
    public static void d(String tag, String msg)
    {
        // DEBUG is a compile-time constant, so setting it to false makes every method here do
        // nothing.
        if (DEBUG)
        {
            try
            {
                // Any Exception from the Android call is caught here, so logging does not pass it
                // on to the caller.
                android.util.Log.d(tag, msg);
            }
            catch (Exception e)
            {
                // Fallback output is the tag, a tab, then the message.
                System.out.println(tag + "\t" + msg);
            }
        }
    }

    public static void i(String tag, String msg)
    {
        if (DEBUG)
        {
            try
            {
                android.util.Log.i(tag, msg);
            }
            catch (Exception e)
            {
                System.out.println(tag + "\t" + msg);
            }
        }
    }

    public static void e(String tag, String msg)
    {
        if (DEBUG)
        {
            try
            {
                android.util.Log.e(tag, msg);
            }
            catch (Exception e)
            {
                System.out.println(tag + "\t" + msg);
            }
        }
    }

    public static void w(String tag, String msg)
    {
        if (DEBUG)
        {
            try
            {
                android.util.Log.w(tag, msg);
            }
            catch (Exception e)
            {
                System.out.println(tag + "\t" + msg);
            }
        }
    }

    public static void v(String tag, String msg)
    {
        if (DEBUG)
        {
            try
            {
                android.util.Log.v(tag, msg);
            }
            catch (Exception e)
            {
                System.out.println(tag + "\t" + msg);
            }
        }
    }

    /**
     * These overloads pass the Throwable to android.util.Log, but the fallback prints only the tag
     * and message, so the stack trace is lost when the Android call fails.
     */
    public static void d(String tag, String msg, Throwable throwable)
    {
        // This one has no braces, but the if still guards the whole try/catch.
        if (DEBUG)
            try
            {
                android.util.Log.d(tag, msg, throwable);
            }
            catch (Exception ex)
            {
                System.out.println(tag + "\t" + msg);
            }
    }

    public static void i(String tag, String msg, Throwable throwable)
    {
        if (DEBUG)
        {
            try
            {
                android.util.Log.i(tag, msg, throwable);
            }
            catch (Exception ex)
            {
                System.out.println(tag + "\t" + msg);
            }
        }
    }

    public static void e(String tag, String msg, Throwable throwable)
    {
        if (DEBUG)
        {
            try
            {
                android.util.Log.e(tag, msg, throwable);
            }
            catch (Exception ex)
            {
                System.out.println(tag + "\t" + msg);
            }
        }
    }

    public static void w(String tag, String msg, Throwable throwable)
    {
        if (DEBUG)
        {
            try
            {
                android.util.Log.w(tag, msg, throwable);
            }
            catch (Exception ex)
            {
                System.out.println(tag + "\t" + msg);
            }
        }
    }

    public static void v(String tag, String msg, Throwable throwable)
    {
        if (DEBUG)
        {
            try
            {
                android.util.Log.v(tag, msg, throwable);
            }
            catch (Exception ex)
            {
                System.out.println(tag + "\t" + msg);
            }
        }
    }

}
