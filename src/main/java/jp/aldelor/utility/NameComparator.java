/*
 * Orders files by their bare names through Strings.getNaturalComparator; parent folders play no
 * part.
 */
package jp.aldelor.utility;

import java.io.File;
import java.util.Comparator;

public class NameComparator implements Comparator<File> {

	public int compare(File file1, File file2) {
        Comparator<String> c = Strings.getNaturalComparator();
		return c.compare(file1.getName(), file2.getName());
	}

	
	/**
	 * Cuts at the last dot: "a.b.txt" gives "a.b", ".profile" gives "", and a name without a dot
	 * is returned unchanged.
	 */
	public String getNameWithoutExtension(String name) {
	    int index = name.lastIndexOf( "." );
	    if ( index != -1 ) {
	        return name.substring( 0, index );
	    } else {
	        return name;
	    }
	}
}
