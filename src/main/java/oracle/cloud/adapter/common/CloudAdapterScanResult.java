package oracle.cloud.adapter.common;

/**
 * This class contains the result of the white list validation of a single adapter archive:
 * the file name, the status, the number of hints, warnings and failures, and the report file path.
 */


public class CloudAdapterScanResult {

    private String fileName;
    /**
     * FAILED when any failure was reported, otherwise PASSED.
     */
    private String status;
    private long noOfHints;
    private long noOfWarnings;
    private long noOfFailures;
    /**
     * Relative, starting with ".", when the report lies under the working directory; absolute
     * otherwise.
     */
    private String reportFilePath;

    public String getFileName() {
        return fileName;
    }

	public void setFileName(String fileName) {
        this.fileName=fileName;
    }

    public String getStatus(){
        return this.status;
    }

    public void setStatus(String status){
        this.status=status;
    }

    public long getNoOfHints(){
        return this.noOfHints;
    }

    public void setNoOfHints(long noOfHints){
        this.noOfHints=noOfHints;
    }

    public long getNoOfWarnings(){
        return this.noOfWarnings;
    }

    public void setNoOfWarnings(long noOfWarnings){
        this.noOfWarnings=noOfWarnings;
    }

    public long getNoOfFailures(){
        return this.noOfFailures;
    }

    public void setNoOfFailures(long noOfFailures){
        this.noOfFailures=noOfFailures;
    }

    public String getReportFilePath(){
	    return this.reportFilePath;
	}

	public void setReportFilePath(String reportFilePath){
		this.reportFilePath=reportFilePath;
	}
}
