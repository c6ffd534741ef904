package com.sun.sunds.deja.utilities;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

public class DataImporter {

	/**
	 * Base URL used when the resource cannot be found
	 * through the class loader.
	 */
	URL urlDocBase = null;
	/**
	 * Creates an import instance for the main
	 */
	public DataImporter() {
		// The cast selects the URL constructor; without a document base, only class-loader lookups
		// are used.
		this((URL)null);
	}
	/**
	 * Creates an import instance for the applet.
	 */
	public DataImporter(URL docBase) {
		super();
		urlDocBase = docBase;
	}
	/**
	 * Get an image from a potential set of URL.
	 * <OL>
	 * <LI>Use the getSystemResource
	 * </OL>
	 */
	public static ImageIcon getImageIcon(String strFileName) {

		// Only the system class loader is searched. The result is null when the resource is not
		// found.
		URL urlResource = null;

		// Try the class loader
		urlResource = ClassLoader.getSystemResource (strFileName);
		if (urlResource != null) 
		{
			return(new ImageIcon(urlResource));
		}

		return(null);
	}
	/**
	 * Read an image from a resource next to this class.
	 */
	public java.awt.Image getImage(String fileName) {

		Image image = null;

		// Try converting the data into buffered stream data
		if (image == null) {
			// Without a leading "/", the name is resolved relative to this class's package.
			InputStream is = this.getClass().getResourceAsStream(fileName);
			if (is != null) {
				BufferedInputStream isBuf = new BufferedInputStream(is);
				// The stream is closed on both paths
				try (isBuf) {
					// Read the entire file
					byte data[] = isBuf.readAllBytes();
	
					image = Toolkit.getDefaultToolkit().createImage(data);
				} catch (IOException e) {
					image = null;
				}
			}
		}

		return(image);
	}
	/**
	 * Get an input stream from a potential
	 * set of URL.
	 * <OL>
	 * <LI>Get the ResourceBundle file name and find the
	 * complete URL.
	 * <LI>Use this URL to get a stream and return it
	 * </OL>
	 */
	public InputStream getInputStream(String strFileName) {

		// Search the name of the file
		URL urlResource = getURL(strFileName);
		if (urlResource != null) {
			try {
				// The caller owns and must close the returned stream. The result is null when
				// opening fails.
				return(urlResource.openStream());
			} catch (IOException e) {
				return(null);
			}
		} else {
			return(null);
		}
	}
	/**
	 * Use the different available options for creating
	 * an absolute URL on the name the HTML server thinks.
	 * <OL>
	 * <LI>Use the getResource of the current class
	 * <LI>Use the getResource of the current class with "/" and "./" prefixes
	 * <LI>Use current document for base.
	 * </OL>
	 */
	private URL getURL(String strFileName) {

		// Convert the file to the modern syntax
		String strFile = convertFileName(strFileName);
		URL url = null;

		// Use the ClassLoader
		url = getClass().getResource(strFile);
		if (url != null) {
			return(url);
		}
		// convertFileName strips any leading "/" or "./". The first try therefore resolves
		// relative to this package, and this one from the classpath root.
		url = getClass().getResource(new StringBuffer("/").append(strFile).toString());
		if (url != null) {
			return(url);
		}
		url = getClass().getResource(new StringBuffer("./").append(strFile).toString());
		if (url != null) {
			return(url);
		}
		
		// Use the code base if there is one
		if (urlDocBase != null) {
			// Try to get the file with this document base
	
			// First option is to use the plain file name
			url = null;
			try {
				// Constructing a URL only fails on a malformed spec. A URL is returned here
				// whether or not the resource exists, so the later tries run only after such a
				// failure.
				url = new URL(urlDocBase, strFile);
			} catch (MalformedURLException e) {}

			if (url != null) {
				return(url);
			}

			// Now try to use the root
			url = null;
			try {
				// A leading "/" resolves against the root of the base URL's host instead of its
				// directory.
				url = new URL(urlDocBase, new StringBuffer("/").append(strFile).toString());
			} catch (MalformedURLException e) {}

			if (url != null) {
				return(url);
			}

			// Now try to use relative to the current document
			url = null;
			try {
				url = new URL(urlDocBase, new StringBuffer("./").append(strFile).toString());
			} catch (MalformedURLException e) {}

			if (url != null) {
				return(url);
			}

			// Now, nothing left
			return(null);
		} else {
			// No document base to help us find the resource
			return (null);
		}
	}
	/**
	 * Convert the Resource BundlefileName to modern syntax.
	 */
	private String convertFileName(String fileName) {

		// Only one prefix is removed. " ./img/a.gif " becomes "img/a.gif", and "/img/a.gif"
		// becomes "img/a.gif".
		String tmp = fileName.trim();

		if (tmp.startsWith("./"))
			return(tmp.substring(2));
		else if (tmp.startsWith("/"))
			return(tmp.substring(1));
		else
			return(tmp);
	}
}
