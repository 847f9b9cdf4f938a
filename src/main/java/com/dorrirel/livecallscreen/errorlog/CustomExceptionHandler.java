/*
 * Handles an uncaught exception by writing its stack trace into the body of an email intent,
 * opening a chooser so the user can send it, showing a toast if the crashing thread has a looper,
 * and then killing the process. The constructor saves the previous default handler, the context
 * that starts the chooser, and a method string. Only the steps up to the process kill run in
 * order.
 */
package com.dorrirel.livecallscreen.errorlog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultUEH;

	String url;
	String method, ip, mstringuploaduri, stacktrace;
	Context activity;

	public CustomExceptionHandler(Context activity, String method) {

		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		this.activity = activity;
		this.method = method;

	}


	@Override
	public void uncaughtException(Thread thread, Throwable exception) {

        // printStackTrace writes the full trace, including any "Caused by" sections, into the
        // StringWriter, which toString then returns as one string.
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        exception.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();


        // ACTION_SENDTO with the "mailto:" data set below limits the chooser to apps that handle
        // email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO );
        // Set the email address for the intent

        emailIntent.putExtra(Intent.EXTRA_EMAIL ,new String[] { "error-reports@mail.example"});

        // Set the subject line of the email
        emailIntent.putExtra(Intent.EXTRA_SUBJECT ,"error report" );
        // Create a message body
        String messageBody = stacktrace+"";
        // Set the message body for the intent
        emailIntent.putExtra(Intent.EXTRA_TEXT, messageBody);

        emailIntent.setData(Uri.parse("mailto:"));

        // The chooser starts through the stored context, so that context has to be able to start
        // an activity at crash time.
        activity.startActivity(Intent.createChooser(emailIntent ,"Please Email Error Report:"));
        // A thread without a looper (a background thread) cannot make a Toast.
        if (Looper.myLooper() != null) {
            Toast.makeText(activity,"Send Error Report to online using email.",Toast.LENGTH_SHORT).show();
        }
        // The process ends here, right after the chooser is requested.
        Process.killProcess(Process.myPid());
        System.exit(10);

        StackTraceElement[] arr = exception.getStackTrace();
        String report = exception.toString()+"\n\n";
        report += "--------- Stack trace ---------\n\n";
        for (int i=0; i<arr.length; i++)
        {
            report += "    "+arr[i].toString()+"\n";
        }
        report += "-------------------------------\n\n";

        // Append the cause and its stack trace, if any
        report += "--------- Cause ---------\n\n";
        Throwable cause = exception.getCause();
        if(cause != null) {
            report += cause.toString() + "\n\n";
            arr = cause.getStackTrace();
            for (int i=0; i<arr.length; i++)
            {
                report += "    "+arr[i].toString()+"\n";
            }
        }
        report += "-------------------------------\n\n";




        defaultUEH.uncaughtException(thread, exception);

	}

}
