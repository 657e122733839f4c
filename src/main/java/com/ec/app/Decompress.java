/*
 * Streams the archive entry by entry, copying each file's bytes through one 8 KB buffer into its
 * place under location. An archive that fails to extract, or that yields no entries, is deleted
 * before the exception is rethrown, so a later attempt downloads it again.
 */
package com.ec.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts the content pack: every entry of zipFile goes under location, folders are made as
 * needed and existing files are replaced. Any failure, or a file with no entries, throws and
 * deletes zipFile.
 */
public class Decompress
{
	private String zipFile;
	private String location;
	
	public Decompress( String zipFile, String location )
	{
		this.zipFile = zipFile;
		this.location = location;
	}
	
	public void unzip() throws IOException
	{
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		try
		{
			ZipEntry ze;
			int entries = 0;
			byte[] buffer = new byte[8192];
			while( (ze = zin.getNextEntry()) != null )
			{
				entries++;
				// The entry's path is resolved relative to location exactly as it is stored in the
				// archive.
				File f = new File(location, ze.getName());
				if( ze.isDirectory() )
				{
					f.mkdirs();
				}
				else
				{
					// Parent folders are created here because file entries can come before, or
					// without, entries for their directories.
					f.getParentFile().mkdirs();
					FileOutputStream fout = new FileOutputStream(f);
					try
					{
						int len;
						// read returns -1 at the end of the current entry, which ends the copy for
						// that file.
						while( (len = zin.read(buffer)) > 0 )
						{
							fout.write(buffer, 0, len);
						}
					}
					finally
					{
						fout.close();
					}
				}
				zin.closeEntry();
			}
			// A file that isn't a zip archive can yield no entries instead of an error, and this
			// check treats it as a failure.
			if( entries == 0 )
				throw new IOException("No entries in " + zipFile);
		}
		catch( IOException e )
		{
			// A whole-length pack that can't be extracted is dropped, or the retry that follows
			// (FileOperation's error 13) would take it as downloaded and extract it again for ever.
			new File(zipFile).delete();
			throw e;
		}
		finally
		{
			zin.close();
		}
	}
}
