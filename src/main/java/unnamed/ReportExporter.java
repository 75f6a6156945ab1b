/*
 * Builds exported reports on disk. prepareExportFolder, or chooseExportDirectory with a chooser,
 * picks a target directory and fills its export subfolder with template files, copied locally or
 * downloaded as export.zip from the codebase. listTransformChoices lists the XSLT templates in
 * export/xsl as choice elements. buildReportExport wraps a body in a root element, transforms it
 * through transformXml, writes the result, exports referenced images and attachments into
 * export/resources, removes export/xsl and zips the export folder. The folder must therefore be
 * prepared before buildReportExport runs with the same path.
 */
package unnamed;

import com.zenrano.xcommon.CFileWriter;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.CZipWriter;
import com.zenrano.xcommon.type.CMutableBoolean;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.JFileChooser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReportExporter implements AppConstants
{
  /**
   * Scans <path>/export/xsl and returns one choice element per file that starts with type, ends in
   * .xslt and does not end in lib.xslt or Lib.xslt. The text between type and the first underscore
   * becomes the bracketed part. For type "campaign" and file "campaignhtml_Summary.xslt", the
   * value is "(html) Summary". listFiles returns null for a missing folder, so that folder has to
   * exist.
   */
  public static String listTransformChoices(final String type,
                                            final String path)
  {
    final StringBuffer choices = new StringBuffer();

    final File[] files = new File(path + "/export/xsl")
                .listFiles();

    for (int i = 0; i < files.length; i++)
    {
      final String name = files[i].getName();

      // keeps "<type><language>_<name>.xslt" transforms, skipping the libraries
      if (name.matches("^" + type
                             + "[\\w\\x20\\x21\\x23\\x25\\x27\\x28\\x29\\x2a\\x2b"
                             + "\\x2c\\x2d\\x2e\\x2f\\x3a\\x3b\\x3c\\x3d\\x3e\\x3f"
                             + "\\x40\\x5b\\x5d\\x5e\\x5f\\x7b\\x7c\\x7d\\x7e]*.xslt$")
          && !name.matches("^[\\w\\x20\\x21\\x23\\x25\\x27\\x28\\x29\\x2a\\x2b"
                                 + "\\x2c\\x2d\\x2e\\x2f\\x3a\\x3b\\x3c\\x3d\\x3e"
                                 + "\\x3f\\x40\\x5b\\x5d\\x5e\\x5f\\x7b\\x7c\\x7d"
                                 + "\\x7e]*[lL]ib.xslt$"))
      {
        final String language = name.substring(type.length(),
                                               name.indexOf("_"));

        choices.append("<choice value=\"("
                       + language
                       + ") "
                       + name.substring(name.indexOf("_") + 1,
                                        name.length() - ".xslt".length())
                       + "\"/>");
      }
    }

    return choices.toString();
  }

  /**
   * Transforms body with the template at export/xsl/<type><extension>_<language>.xslt, writes the
   * result to export/<fileName>.<extension>, copies images and attachments into
   * export/resources, deletes export/xsl and zips export into <projectPath>/<fileName>.zip.
   * Returns export/<fileName> without an extension, or null when the transform gives nothing.
   */
  public static String buildReportExport(final StringMapper mapper,
                                         final OptionSource source,
                                         final String projectPath,
                                         final String type,
                                         final String body,
                                         final String language,
                                         final String extension,
                                         final String fileName,
                                         final String xsltImport,
                                         final String attributes)
  {
    // The root element is the type plus "s". It carries the caller's attributes string, the
    // current time and the current user, or "API" when no user is set. For type "testplan" the
    // root is <testplans ...>.
    final String xml =
      "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
      + "<"
      + type
      + "s "
      + attributes
      + " date=\""
      + CCalendarUtils.getCurrentTime()
      + "\" author=\""
      + (AppContext.currentUser == null ? "API" : AppContext.currentUser)
      + "\">\n"
      + body
      + "</"
      + type
      + "s>\n";

    final String templateName = projectPath + "/export/xsl/" + type + extension
                          + "_"
                          + language
                          + ".xslt";

    // transformXml returns null when the template file does not exist; nothing is then written,
    // exported or zipped.
    final String result = ReportExporter.transformXml(xml,
                                                      templateName,
                                                      new File(projectPath
                                                               + "/export"));

    if (result == null)
    {

      return null;
    }

    // The mapper rewrites the transformed text before it is written. Only the first #css#
    // placeholder is replaced, with the stylesheet path relative to the export folder.
    final String resultMapped = mapper.map(result);

    final String currentFilePath = projectPath + "/export/" + fileName + "."
                                   + extension;

    CFileWriter.write(new File(currentFilePath),
                      resultMapped.replaceFirst("#css#", "resources/css/style.css"));

    // Chart images are written by source.getOptions into export/resources/images in two cases:
    // when settings exist and the GRAPH_IN_REPORTS license is enabled, or when source is a compact
    // SessionDetailsPanel. A null source never produces them.
    if ((source != null
         && AppContext.settings != null
         && AppContext.enabledLicenses.get("GRAPH_IN_REPORTS") != null)
        || (source != null
            && source instanceof SessionDetailsPanel
            && ((SessionDetailsPanel)source).isCompact()))
    {
      final Vector images = source.getOptions(projectPath
                                              + "/export/resources/images");

      CTraceUtils.trace((short) 3,
                        true,
                        "[utilities     ]  ",
                        "images generated: "
                            + images);
    }

    // The same flag object is passed to every exportAttachments call below; it is set to true up
    // front only for a compact SessionDetailsPanel.
    final CMutableBoolean isFileExisting = new CMutableBoolean();

    if (source instanceof SessionDetailsPanel
        && ((SessionDetailsPanel)source).isCompact())
    {
      isFileExisting.setBoolean(true);
    }

    // export images
    int i = xml.indexOf("<img src=\"resources/");

    // Walks each <img src="resources/...> tag. The "- 1" drops the closing quote before "/>", so
    // src="resources/12_chart.png" gives "12_chart.png" and the id "12". A tag without an
    // underscore has no id and is skipped.
    while (i >= 0)
    {
      final String attributes2 = xml.substring(i + "<img src=\"resources/"
                                              .length(),
          xml.indexOf("/>",
                      i + 1) - 1);

      // The next search position is taken before continue can run, so a skipped tag cannot make
      // the loop repeat forever.
      i = xml.indexOf("<img src=\"resources/",
                      i + 1);

      if (attributes2.indexOf("_") < 0)
      {
        continue;
      }

      final String id2 = attributes2.substring(0,
          attributes2.indexOf("_"));

      try
      {
        // Parsing only confirms that the prefix is numeric; a non-numeric prefix is caught and the
        // image is skipped. Numeric ids are exported from table_folder attachments with the name
        // prefix "<id>_".
        Integer.parseInt(id2);

        ServiceRegistry.getUserDao().exportAttachments("table_folder",
                                                       id2,
                                                       false,
                                                       projectPath
                                                       + "/export/resources/",
                                                       id2 + "_",
                                                       isFileExisting);
      }
      catch (final NumberFormatException nfe)
      {
        ;
      }
    }

    // export attachments
    final NodeList attachments = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(xml),
                                                                             "//attachment");

    // Each attachment element in the source XML is exported from the table for its parent
    // element's type, named with that type's prefix plus its id attribute and an underscore.
    for (int j = 0; j < attachments.getLength(); j++)
    {
      final Node node = attachments.item(j);

      final String type2 = node.getParentNode()
              .getNodeName();

      final String id2 = TreeNodeData.prefixForTypeName(type2);

      final short type3 = TreeNodeData.parseType(type2);

      // An attachment without an id attribute makes getNamedItem return null, and this chain
      // throws.
      final String identifier = node.getAttributes()
              .getNamedItem("id")
              .getNodeValue();

      String table = TreeNodeData.tableNameForType(type3);
      
      // Type 7 attachments come from table_case_exec unless the report type is testplan.
      if (type3 == 7
          && !type.equals("testplan"))
      {
        table = "table_case_exec";
      }
      
      ServiceRegistry.getUserDao().exportAttachments(table,
                                                     identifier,
                                                     false,
                                                     projectPath
                                                     + "/export/resources/",
                                                     id2
                                                     + identifier
                                                     + "_",
                                                     isFileExisting);
    }

    // xsl cleanup
    CFileUtils.deleteFile(new File(projectPath
                                   + "/export/xsl"));

    // zip file creation
    final CZipWriter zipWriter = new CZipWriter(projectPath
                                                + "/"
                                                + fileName
                                                + ".zip");

    // The zip is written next to the export folder as <projectPath>/<fileName>.zip. Because
    // export/xsl was just deleted, it holds the written file and the resources.
    zipWriter.zipFolder(projectPath
                        + "/export");

    // The written file is this path plus "." and the extension.
    return projectPath + "/export" + "/"
           + fileName;
  }

  /**
   * Loads the XSLT as UTF-8 text, replaces three placeholders, then transforms xml with it.
   * #company_logo# takes the company logo passed through CTextUtils.escapeStringforRegex, so
   * AppContext.settings must be set. #export_absolute_path# becomes the export folder's file URI,
   * quoted for replacement. #images# becomes the relative resources/images path. Returns null
   * after a level-1 trace when the template file is missing.
   */
  public static String transformXml(final String xml,
                                    final String templateName,
                                    final File exportFolder)
  {
    final File transform = new File(templateName);

    if (!transform.exists())
    {
      CTraceUtils.trace((short) 1,
                        true,
                        "[utilities     ]  ",
                        "transform not found in "
                            + transform);

      return null;
    }

    final String transformContent = CFileUtils.FileToString(transform,
                                "UTF-8")
                .replaceAll("#company_logo#",
                            CTextUtils.escapeStringforRegex(AppContext.settings.getCompanyLogo()))
                .replaceAll("#export_absolute_path#",
                            Matcher.quoteReplacement(exportFolder.toURI()
                .toString()))
                .replaceAll("#images#",
            "resources/images");

    final String result = CXmlDocumentFactory.getTransformedXML(xml,
                                                                transformContent);

    CTraceUtils.trace((short) 3,
                      true,
                      "[utilities     ]  ",
                      "transform finished");

    return result;
  }

  /**
   * Same as prepareExportFolder with the chooser shown.
   */
  public static String chooseExportDirectory(final String type,
                                             final String extension)
  {
    return prepareExportFolder(type,
                               extension,
                               true);
  }

  /**
   * Returns the target directory whose export subfolder now holds the template files, or null on
   * cancel or any failure. With showChooser the user picks a directory, which is also stored as
   * AppContext.lastDirectory; otherwise the system temp directory is used.
   */
  public static String prepareExportFolder(final String type,
                                           final String extension,
                                           final boolean showChooser)
  {
    String insertPlace = null;

    if (showChooser)
    {
      final JFileChooser chooser = new JFileChooser();

      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      chooser.setCurrentDirectory(AppContext.lastDirectory);

      if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
      {
        return null;
      }

      insertPlace = chooser.getSelectedFile()
              .getAbsolutePath();

      AppContext.lastDirectory = new File(insertPlace);
    }
    else
    {
      insertPlace = System.getProperty("java.io.tmpdir");
    }

    // Guards a null path from either branch before any file work starts.
    if (insertPlace == null)
    {
      CUtils.showErrorMessage(AppContext.mainWindow,

                              AppContext.translator.getTerm("error.title.Operation_impossible"),

                              AppContext.translator.getTerm("error.content.Resources_not_found"),

                              0);

      return null;
    }

    // Outside JNLP mode the templates are copied from ../export when it exists, otherwise from
    // export relative to the working directory. The copy is filtered by type and extension through
    // CFileUtils.copyFiles.
    if (!AppContext.jnlpMode)
    {
      // dev mode

      try
      {
        File exportFolder = new File("../"
                                     + "export");

        if (!exportFolder.exists())
        {
          exportFolder = new File("export");

          if (!exportFolder.exists())
          {
            CUtils.showErrorMessage(AppContext.mainWindow,

                                    AppContext.translator.getTerm("error.title.Missing_file"),

                                    AppContext.translator.getTerm("error.content._Missing_file",
                                            "source export folder"),

                                    0);

            return null;
          }
          else
          {
            CTraceUtils.trace((short) 3,
                              true,
                              "[utilities     ]  ",
                              "source export folder found in "
                              + exportFolder.getAbsolutePath());
          }
        }
        else
        {
          CTraceUtils.trace((short) 3,
                            true,
                            "[utilities     ]  ",
                            "source export folder found in "
                            + exportFolder.getAbsolutePath());
        }

        // The destination is created with its parents if absent; an IOException during the copy
        // returns null.
        final File destinationFolder = new File(insertPlace
                                                + "/export");

        if (!destinationFolder.exists())
        {
          CTraceUtils.trace((short) 3,
                            true,
                            "[utilities     ]  ",
                            "making "
                            + destinationFolder
                            + " directory... ");

          if (!destinationFolder.mkdirs())
          {
            CUtils.showErrorMessage(AppContext.mainWindow,

                                    AppContext.translator.getTerm("error.title.Missing_file"),

                                    AppContext.translator.getTerm("error.content._Missing_file",
                                            "destination export folder"),

                                    0);

            return null;
          }
        }

        CTraceUtils.trace((short) 3,
                          true,
                          "[utilities     ]  ",
                          "copying files from \""
                          + CUtils.getCurrentLocation()
                          + "/export/\" to \"" + insertPlace + "/"
                          + "export"
                          + "\" directory... ");

        CFileUtils.copyFiles(exportFolder,
                             destinationFolder,
                             type,
                             extension,
                             false);
      }
      catch (final IOException e)
      {
        return null;
      }
    }
    else
    {
      // prod mode
      URL url = null;

      CTraceUtils.trace((short) 3,
                        true,
                        "[utilities     ]  ",
                        "downloading "
                        + AppContext.codebase + "export.zip...");

      try
      {
        // In JNLP mode export.zip is resolved against AppContext.codebase, and a malformed URL
        // returns null before anything is created.
        url = new URL(AppContext.codebase,
                      "export.zip");
      }
      catch (final MalformedURLException e)
      {
        return null;
      }

      // A random number between 0 and Integer.MAX_VALUE names a scratch folder under the target.
      // An existing folder with that name is deleted first, and failing to delete or create it
      // returns null.
      final long rand = Math.round(Math.random() * Integer.MAX_VALUE);

      final File folder = new File(insertPlace + "/"
                                   + rand);

      if (folder.exists())
      {
        if (!CFileUtils.deleteFile(folder))
        {
          return null;
        }
      }

      if (!folder.mkdir())
      {
        return null;
      }

      // From here on, each failure deletes the scratch folder before returning null.
      if (!CFileUtils.downloadFile(url,
                              new File(insertPlace + "/"
                                            + rand
                                            + "/export.zip")))
      {
        CFileUtils.deleteFile(folder);
        return null;
      }

      CTraceUtils.trace((short) 3,
                        true,
                        "[utilities     ]  ",
                        "unzipping "
                        + insertPlace
                        + "/"
                        + rand
                        + "/export.zip...");

      // The zip must unpack to an export folder inside the scratch folder, since the copy below
      // reads from there.
      if (!CZipWriter.unzip(folder.getAbsolutePath()
           + "/export.zip"))
      {
        CFileUtils.deleteFile(folder);
        return null;
      }

      final File destinationFolder = new File(insertPlace
                                              + "/export");

      if (!destinationFolder.exists())
      {
        CTraceUtils.trace((short) 3,
                          true,
                          "[utilities     ]  ",
                          "making "
                          + destinationFolder
                          + " directory... ");

        if (!destinationFolder.mkdirs())
        {
          CUtils.showErrorMessage(AppContext.mainWindow,

                                  AppContext.translator.getTerm("error.title.Missing_file"),

                                  AppContext.translator.getTerm("error.content._Missing_file",
                                          "destination export folder"),

                                  0);

          CFileUtils.deleteFile(folder);
          return null;
        }
      }

      try
      {
        CTraceUtils.trace((short) 3,
                          true,
                          "[utilities     ]  ",
                          "copying files from \""
                          + insertPlace
                          + "/"
                          + rand
                          + "/export/\" to \""
                          + insertPlace
                          + "\" directory... ");

        CFileUtils.copyFiles(new File(insertPlace
                                 + "/"
                                 + rand
                                 + "/export"),
                             destinationFolder,
                             type,
                             extension,
                             false);
      }
      catch (final IOException e)
      {
        CFileUtils.deleteFile(folder);
        return null;
      }

      // cleanup
      CTraceUtils.trace((short) 3,
                        true,
                        "[utilities     ]  ",
                        "deleting "
                        + folder.getAbsolutePath()
                        + "...");

      // Even after a successful copy, failing to remove the scratch folder makes the whole call
      // return null.
      if (!CFileUtils.deleteFile(folder))
      {
        return null;
      }
    }

    return insertPlace;
  }
}
