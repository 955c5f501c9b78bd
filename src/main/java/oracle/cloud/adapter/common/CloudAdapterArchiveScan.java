/*
 * Scans adapter archives against whitelist rules and gathers one result per archive. The two
 * File-based scanFiles overloads wrap their arguments in a CloudAdapterScanInput under the INPUT
 * key and call scanFiles(HashMap). That method expands a directory into its files through
 * listFiles, reads the rule stream once, and gives each file its own copy of the rules and a
 * report path under java.io.tmpdir. scanEachFile runs the scanner for one file, writes its report
 * through a LoggingListener, and turns the listener's counts into a CloudAdapterScanResult. The
 * static warningFlag and failureFlag are shared by every call, and scanEachFile resets only
 * failureFlag.
 */
package oracle.cloud.adapter.common;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.cloud.scanning.api.LoggingListener;
import oracle.cloud.scanning.api.Scanner;
import oracle.cloud.scanning.spi.ScannerFactory;

/*
 * Utility class that performs Adapter archive/jar white list scanning.
 */

public class CloudAdapterArchiveScan {

    /**
     * Set when any scan reports warnings; nothing in this class resets it, so once set it stays
     * true for later scans too.
     */
    public static boolean warningFlag = false;
    /**
     * Reset at the start of every scanEachFile call and set when that scan reports failures or
     * cannot be made.
     */
    public static boolean failureFlag = false;
    /**
     * INPUT and OVERALLSTATUS are the map keys scanFiles reads and writes, and FAILED and PASSED
     * are the status values it stores.
     */
    public static final String STATUS = "STATUS";
    public static final String REPORT_FILE_PATH = "REPORT_FILE_PATH";
    public static final String FILENAME = "FILENAME";
    /**
     * GRID and GRIDWIDTH are passed to every LoggingListener created here and shape the report
     * layout.
     */
    public static final boolean GRID = true;
    public static final int GRIDWIDTH = 100;
    public static final String SOURCE_FILE_PATH = "SOURCE_FILE_PATH";
    public static final String CONFIG_STREAM = "CONFIG_STREAM";
    public static final String FAILED = "FAILED";
    public static final String WARNED = "WARNED";
    public static final String PASSED = "PASSED";
    public static final String DETAILS = "DETAILS";
    public static final String OVERALLSTATUS = "OVERALL STATUS";
    public static final String INPUT = "INPUT";
    public static final String NO_OF_FAILURES="NO_OF_FAILURES";
    public static final String NO_OF_WARNINGS="NO_OF_WARNINGS";
    public static final String NO_OF_HINTS="NO_OF_HINTS";
    /**
     * Each use below checks this logger for null first.
     */
    protected static Logger _soaLogger = Logger.getLogger("oracle.soa.adapter");


    /**
     * Scans one archive and returns its counts and status. Status is FAILED when the scanner
     * reports at least one failure or when the report, the rules or the archive cannot be read, and
     * PASSED otherwise, even with warnings. The report is written to the path in the source input's
     * report stream.
     */
    public static CloudAdapterScanResult scanEachFile(CloudAdapterSourceInput sourceData) {
        StringBuffer fileToBeScanned = new StringBuffer();
        LoggingListener listener = null;
        PrintWriter pw = null;
        Scanner scanner = null;
        String status = new String();
        // The flag is static, so without this reset a failure from an earlier archive would mark
        // this one FAILED.
        failureFlag = false;//initialize the failure flag

        try {

            // The scanner gets a location string rather than a File, for example
            // "file:/work/a.jar" for the file name "/work/a.jar".
            fileToBeScanned.append("file:");
            fileToBeScanned.append(sourceData.getFileName());
            String path = CommonUtils.getValidString(sourceData.getReportStream());

            File logFile = new File(path);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            pw = new PrintWriter(logFile);
            listener = new LoggingListener(pw, GRID, GRIDWIDTH);

            // With no rule stream the scanner's default rules apply; otherwise the rules are read
            // from the stream given for this file.
            if (sourceData.getConfigStream() != null) {
                scanner = ScannerFactory.createScanner(sourceData.getConfigStream());
            } else {
                scanner = ScannerFactory.getDefaultScanner();
            }
            scanner.scan(fileToBeScanned.toString(), listener);

        } catch (FileNotFoundException ffe) {
            ffe.printStackTrace();
            failureFlag = true;
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
            failureFlag = true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            failureFlag = true;
        } finally {
            // Closing flushes the report to disk before the counts are read and the method
            // returns.
            if (pw != null) {
                pw.close();
            }
        }
        if (listener == null) {
            // The report could not be opened, so nothing was scanned or counted.
            listener = new LoggingListener(new PrintWriter(Writer.nullWriter()), GRID, GRIDWIDTH);
        }

        // The working directory, used below to shorten the report path.
        String basePath = new File("").getAbsolutePath();

        if (listener.getTotalHints() != 0 && _soaLogger != null) {
            _soaLogger.log(Level.INFO, "whitelist validation has hints.");
        }

        if (listener.getTotalWarnings() != 0) {
            if (_soaLogger != null)
                _soaLogger.log(Level.INFO, "whitelist validation has warnings.");
            warningFlag = true;
        }

        if (listener.getTotalFailures() != 0) {
            if (_soaLogger != null)
                _soaLogger.log(Level.INFO, "whitelist validation has failures.");
            failureFlag = true;
        }

        if (failureFlag) {
            status = FAILED;
        } else {
            status = PASSED;
        }


        CloudAdapterScanResult scanResult = new CloudAdapterScanResult();

        scanResult.setFileName(sourceData.getFileName());
        scanResult.setNoOfFailures(listener.getTotalFailures());
        scanResult.setNoOfHints(listener.getTotalHints());
        scanResult.setNoOfWarnings(listener.getTotalWarnings());
        Path report = Paths.get(sourceData.getReportStream());
        // Path.startsWith compares whole path elements: with base /home/u and report
        // /home/u/out/r.txt the stored path is "./out/r.txt", while a report under /tmp stays
        // absolute.
        scanResult.setReportFilePath(report.startsWith(basePath) ? "." + File.separator + Paths.get(basePath).relativize(report) : sourceData.getReportStream());
        scanResult.setStatus(status);

        return scanResult;

    }

    /**
     * Returns each scanned file's path mapped to its CloudAdapterScanResult, plus OVERALLSTATUS
     * holding FAILED if any file failed, PASSED otherwise, and an empty string when no file was
     * found.
     */
    public static HashMap scanFiles(HashMap<String, Object> sourceMap) {

        InputStream configStream = null;
        String reportFileName = new String();
        String reportDir;
        String overAllStatus = "";
        HashMap resultsMap = new HashMap();

        CloudAdapterScanInput scanInput = (CloudAdapterScanInput) sourceMap.get(INPUT);
        ArrayList<File> sourceFiles = new ArrayList<File>();
        // A plain file yields a one-element list, and a directory yields every file beneath it.
        sourceFiles = listFiles(scanInput.getSourceFile().getAbsolutePath(), sourceFiles);
        configStream = scanInput.getConfigurationStream();
        byte[] config = null;
        try {
            // A stream can be read only once: the rules are read here and each file gets its own stream.
            config = configStream != null ? configStream.readAllBytes() : null;
        } catch (IOException ioe) {
            // When the read fails, config stays null and every file is scanned with the default
            // rules.
            ioe.printStackTrace();
        }
        reportFileName = scanInput.getReportFilePath();
        CloudAdapterSourceInput sourceInput = null;
        CloudAdapterScanResult scanResult = new CloudAdapterScanResult();
        for (File f : sourceFiles) {
            sourceInput = new CloudAdapterSourceInput();
            sourceInput.setFileName(f.getPath());
            if (config != null) {
                // A fresh stream over the same bytes, because the scanner consumes the stream it
                // is given.
                sourceInput.setConfigStream(new ByteArrayInputStream(config));
            }

            reportDir = System.getProperty("java.io.tmpdir");

            UUID reportUuid = UUID.randomUUID();
            // Without a given name, each file gets its own report named from a UUID with dashes
            // removed, an underscore, the time as yyyyMMdd_HHmmss and ".txt"; a given name is used
            // for every file, all in tmpdir.
            if(scanInput.getReportFilePath()==null){
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date date = new Date();
            reportFileName =  (reportUuid.toString().replace("-", "")) + "_" + dateFormat.format(date) +".txt";
            }

            sourceInput.setReportStream(reportDir + "/" + reportFileName);

            scanResult = scanEachFile(sourceInput);
            // Once FAILED, the overall status never changes back: results PASSED, FAILED, PASSED
            // give FAILED.
            if (overAllStatus != FAILED) {
                if (scanResult.getStatus() == FAILED) {
                    overAllStatus = FAILED;
                } else {
                    overAllStatus = PASSED;
                }
            }
            // Results share this map with the OVERALLSTATUS string, so values are of mixed types.
            resultsMap.put(scanResult.getFileName(), scanResult);


        }
        resultsMap.put(OVERALLSTATUS, overAllStatus);

        return resultsMap;
    }

    /**
     * Scans with the scanner's default rules and a generated report name per file.
     */
    public static HashMap scanFiles(File fileToBeScanned) {
        HashMap sourceMap = new HashMap();
        CloudAdapterScanInput scanInput = new CloudAdapterScanInput();
        scanInput.setSourceFile(fileToBeScanned);
        sourceMap.put(INPUT, scanInput);
        return scanFiles(sourceMap);
    }

    /**
     * The stream is read completely once, and its bytes are reused for every file under
     * fileToBeScanned.
     */
    public static HashMap scanFiles(File fileToBeScanned, InputStream configurationStream) {
        HashMap sourceMap = new HashMap();
        CloudAdapterScanInput scanInput = new CloudAdapterScanInput();
        scanInput.setSourceFile(fileToBeScanned);
        scanInput.setConfigurationStream(configurationStream);
        sourceMap.put(INPUT, scanInput);
        return scanFiles(sourceMap);
    }

    /**
     * Appends into the caller's list and returns it, recursing into subdirectories. Entries that
     * are neither a file nor a directory are skipped.
     */
    private static ArrayList<File> listFiles(String nameOFFileTobeScanned, ArrayList<File> files) {

        File fileToBeScanned = new File(nameOFFileTobeScanned);
        if (!fileToBeScanned.isDirectory()) {
            files.add(fileToBeScanned);
            return files;
        } else {

            File[] fList = fileToBeScanned.listFiles();
            for (File file : fList) {

                if (file.isFile()) {
                    files.add(file);
                } else if (file.isDirectory()) {
                    listFiles(file.getAbsolutePath(), files);
                }
            }
            return files;
        }

    }

}
