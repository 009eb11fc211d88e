package com.quanoria;

/**
 * Version number.
 * 
 */
public final class Version
{
	
	/** Major version number. */
	public final int major;
	
	/** Minor version number. */
	public final int minor;
	
	/** Patch version number. */
	public final int patch;
	
	/**
	 * Parses a version.
	 * 
	 * @param version version to parse.
	 * @return version.
	 */
	public static final Version parse(final String version)
	{
		// Defaults that stay when a part is missing or not a number: "abc" gives 1.0.0, "2" gives
		// 2.0.0 and "3.x" gives 3.0.0. The argument must not be null.
		int major = 1; int minor = 0; int patch = 0;
		
		// Dots become spaces so that "1.2.3" splits into the parts "1", "2" and "3".
		final String[] parts = version.replace('.', ' ').split(" ");
		try
		{
			// A missing part or non-numeric text is ignored and the default is kept.
			major = Integer.parseInt(parts[0]);
		}
		catch (final Exception e)
		{
			// Empty
		}
		try
		{
			minor = Integer.parseInt(parts[1]);
		}
		catch (final Exception e)
		{
			// Empty
		}
		try
		{
			patch = Integer.parseInt(parts[2]);
		}
		catch (final Exception e)
		{
			// Empty
		}
		return new Version(major, minor, patch);
	}
	
	/**
	 * Checks if <code>version1</code> is older than <code>version2</code>.
	 * 
	 * @param version1 version one.
	 * @param version2 version two.
	 * @return true if <code>version1</code> is older than <code>version2</code>.
	 */
	public static boolean isOlderThan(final Version version1, final Version version2)
	{
		// Compares major, then minor, then patch. Equal versions are not older.
		if (version1.major < version2.major)
		{
			return true;
		}
		if (version1.major > version2.major)
		{
			return false;
		}
		if (version1.minor < version2.minor)
		{
			return true;
		}
		if (version1.minor > version2.minor)
		{
			return false;
		}
		if (version1.patch < version2.patch)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param major major version.
	 * @param minor minor version.
	 * @param patch patch version.
	 */
	public Version(final int major, final int minor, final int patch)
	{
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}
	
	/*
	 * java.lang.Object overrides
	 */
	
	@Override
    public String toString()
	{
		// Always prints three parts, so parse("2") prints as "2.0.0".
		return (new StringBuilder()).append(major).append(".").append(minor).append(".").append(patch).toString();
	}
	
}
