package com.quanoria.app.browser;

import java.io.IOException;

/**
 * Opens URLs with the system browser.
 * 
 */
public final class SystemBrowser
{
	
	/**
	 * Launches the system browser.
	 * 
	 * @param url url.
	 * @return the exit value of the process, or -1 if the operating system is not recognized.
	 * @throws IOException if an I/O error occurs.
	 * @throws InterruptedException if the current thread is {@link Thread#interrupt() interrupted} by another thread while it is waiting, then the wait is ended and an {@link InterruptedException} is thrown.
	 */
	public static int launch(final String url) throws IOException, InterruptedException
	{
		// When os.name is unset, the Windows command is used.
		String os = System.getProperty("os.name");
		if (os == null)
		{
			os = "win";
		}
		else
		{
			// Lowercased so that names such as "Mac OS X" match the substrings below.
			os = os.toLowerCase().trim();
		}
		String[] command = null;
		if (os.indexOf("win") >= 0)
		{
            command = new String[]{"rundll32", "url.dll,FileProtocolHandler", url};
        }
		else if (os.indexOf("mac") >= 0)
        {
        	command = new String[]{"open", url};
        }
        else if ((os.indexOf("nix") >= 0) || (os.indexOf("nux") >= 0))
        {
        	// Needs a firefox executable on the PATH.
        	command = new String[]{"firefox", url};
        }
        if (command != null)
        {
        	// Blocks until the launched process exits and returns its exit code. Unrecognized
        	// systems return -1 without launching anything.
        	return Runtime.getRuntime().exec(command).waitFor();
        }
        return -1;
	}
	
	// to prevent instantiation
	private SystemBrowser()
	{
		super();
	}
	
}
