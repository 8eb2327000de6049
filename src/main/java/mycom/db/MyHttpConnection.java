/*
 * Sends one HTTP request per call with Apache HttpClient and returns the response body as a
 * String. finalConnect delegates to commConnect, which picks GET when the URL contains /API/ in
 * any case and POST otherwise. Both paths build a fresh client with 5-second timeouts and attach
 * the shared Constant.cookies store when it holds cookies. After a 200 response they store the
 * client's cookies back into Constant.cookies, so a session cookie set by one call is sent on
 * later calls. Failures come back as text starting with "error:", and the client is shut down
 * after every call.
 */
package mycom.db;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import mycom.util.Constant;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class MyHttpConnection {
	
	//连接服务器 POST方式
	private String connectPost(String _url,List<NameValuePair> _params){

        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
        
        StringBuilder builder = new StringBuilder();
        HttpPost httpPost = new HttpPost(_url);
        try {
        	// With null params the POST is sent with no body; otherwise the pairs are form-encoded
        	// as UTF-8.
        	if(_params != null)
        		httpPost.setEntity(new UrlEncodedFormEntity(_params, HTTP.UTF_8));
                    
            // Only a non-empty store is attached, so the first call uses the client's own empty
            // store, and that store then becomes Constant.cookies.
            if (Constant.cookies != null && Constant.cookies.getCookies().size() > 0){
            	Log.d("myLog","[connectPost]cookies seted");
            	((AbstractHttpClient) httpClient).setCookieStore(Constant.cookies);
            }
            
            HttpResponse response = httpClient.execute(httpPost);       
            
            int connetStatusCode = response.getStatusLine().getStatusCode();
            if(connetStatusCode == HttpStatus.SC_OK)
            {
           	 
	           	 BufferedReader reader = new BufferedReader(new InputStreamReader(
	           			 response.getEntity().getContent(), "UTF-8"));
	           	 
	           	 String line;
	           	 // Lines are joined with no separator, so a body of "a\nb" comes back as "ab".
	           	 while ((line = reader.readLine()) != null){builder.append(line);}
	           	 reader.close();

	           	 // Cookies are copied back only on a 200, so cookies set on an error response are
	           	 // not kept.
	           	 Constant.cookies = ((AbstractHttpClient) httpClient).getCookieStore();

	           	List<Cookie> cookies = Constant.cookies.getCookies();
                if(cookies != null && cookies.size() >0)
                {
	    	           	//临时查看Cookie
	    	           	for(int i=0;i<Constant.cookies.getCookies().size();i++){
	    	               Log.d("myLog", cookies.get(i).getName());
	    	           	}
                }
	           	return builder.toString();
            }else{
            	 Log.v("myLog","post返回Code:" + connetStatusCode + "/url:" + _url);
       	         return "error:" + connetStatusCode;
            }
           
		} catch (Exception e) {
			e.printStackTrace();
            Log.v("myLog","post出错:" + e.getMessage());
            return "error:" + e.getMessage();
		} finally {
			// Runs after the body has been fully read inside the try, so shutting down here
			// releases the connection without cutting off the response.
			httpClient.getConnectionManager().shutdown();
		}
        		
	}
	
	//连接服务器 GET方式
	private String connectGet(String _url,List<NameValuePair> _params){ 
	         
	             HttpGet httpGet = new HttpGet(_params == null ? _url
	            		 : _url + (_url.contains("?") ? "&" : "?") + URLEncodedUtils.format(_params, HTTP.UTF_8));
				 HttpClient httpClient = new DefaultHttpClient();
				 
				try{
					 httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					 httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
					 String result = "";         
	                 
	                 if (Constant.cookies != null && Constant.cookies.getCookies().size() > 0){
	                	 Log.d("myLog","[connectPost]cookies seted");
	                	((AbstractHttpClient) httpClient).setCookieStore(Constant.cookies);
	                 }

	                 HttpResponse httpResponse = httpClient.execute(httpGet);
	                 if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	                    // Unlike the POST path, which always decodes as UTF-8, this decodes with
	                    // the charset EntityUtils takes from the response Content-Type.
	                    result = EntityUtils.toString(httpResponse.getEntity());                     
	                    Constant.cookies = ((AbstractHttpClient) httpClient).getCookieStore();
	                    
	                    List<Cookie> cookies = Constant.cookies.getCookies();
	                    if(cookies != null && cookies.size() >0)
	                    { 

						    	    //临时查看Cookie
						    	    for(int i=0;i<Constant.cookies.getCookies().size();i++){
						    	       Log.d("myLog", cookies.get(i).getName());
						    	    }
	                    }
	                 }
	                 // A non-200 GET leaves result as "", so a 404 yields "" here, while the POST
	                 // path yields "error:404".
	                 return result;    
			} catch (Exception e) {
					e.printStackTrace();
		            Log.v("myLog","get出错:" + e.getMessage());
		            return "error:" + e.getMessage();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
	}
	      
	 //建立连接
	private String commConnect(String _url,List<NameValuePair> _params){
		  
		// A null _url throws NullPointerException here, outside any catch, so it reaches the
		// caller; toUpperCase makes the /API/ test case-insensitive.
		if(_url.toUpperCase().contains("/API/"))
			return connectGet(_url, _params);
		else 
			return connectPost(_url, _params);
	}
	
	//远程开放接口
    public String finalConnect(String _url,List<NameValuePair> _params){
			// The null check guarantees callers get at least an empty string, never null.
			String result=commConnect(_url, _params);
			if (result == null) {
				result="";
			}    
		return result;        		 
	}
    
}
