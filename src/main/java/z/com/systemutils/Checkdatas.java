/*
 * Checks rows of {flag, value, message}. Only rows whose flag is 1 are tested for a non-empty
 * value, and the first failure shows its message and stops the scan.
 */
package z.com.systemutils;

public class Checkdatas {

	public static boolean checkAll(String[][] datas) {
		boolean passed=true;
			for(int i=0;i<datas.length;i++){
				String[] row=datas[i];
					String n=row[0];
					String what=row[1];
					String msg=row[2];
					// The flag must parse as an integer; rows with any other value are skipped.
					if(Integer.parseInt(n.trim())==1){
						passed=checkNull(what, msg);
					}
					if(passed==false){
						break;
					}
				
			}
		
		return passed;
	}

	public static boolean checkNull(String what, String msg) {
		boolean notnull=false;
		if(what!=null&&!what.equals("")){
			notnull=true;
		}else{
			PhoneUtils.alert(msg, 0);
		}
		return notnull;
	}

}
