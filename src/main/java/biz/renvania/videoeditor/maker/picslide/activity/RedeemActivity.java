/*
 * Lets the user enter a redeem code and checks it with a GET to redeemUrl followed by the code.
 * The redeem button refuses at once when offline or when the input is blank. Otherwise it shows
 * progress and starts redeemRun on a new thread, which fetches the body with redeemGet, reads its
 * code with analyzeJSON and returns to the UI thread to show the outcome. Only a code of 200 sets
 * goRedeemVip, which is reset in onCreate and onDestroy. The help views are shown only when the
 * device country is CO or EC.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;

import util.NetworkUtil;

import org.json.JSONObject;

public class RedeemActivity extends AppCompatActivity {
	
    private TextView redeemTips;
    /**
     * Set only when the server answers with code 200.
     */
    private boolean goRedeemVip;
    private EditText editText;
    private ProgressBar progressBar;

    /**
     * Address of the redeem-code check; a setting, so tests can point it at a local stand-in.
     */
    public static String redeemUrl = "http://203.0.113.10:8088/api/redeemCode/validate/";
    
    
    
    /**
     * Reads until read returns zero or less, then decodes the whole buffer once as UTF-8, so a
     * multi-byte character split across two 1024-byte reads still decodes whole.
     */
    public static String inputStream2String(InputStream in) throws IOException {
	    ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
	    byte[] b = new byte[1024];
	    int n;
	    while ((n = in.read(b)) > 0) {
	        out.write(b, 0, n);
	    }
	    out.flush();
	    out.close();

	    return out.toString("UTF-8");
	}
    
    public static String redeemGet(String code){ 

        // The entered code is appended directly after redeemUrl.
        String path = redeemUrl+code;

        InputStream is =null;
        HttpURLConnection conn=null;

        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            //设置请求时间
            conn.setConnectTimeout(5*1000);
            //请求方式
            conn.setRequestMethod("GET");
            // Only HTTP 200 yields a body; any other status, or an exception caught below, makes
            // the method return null.
            if(conn.getResponseCode() == 200){
                 is = conn.getInputStream();
                return inputStream2String(is);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
  	/**
  	 * Runs on the worker thread started by the button; the network call and parsing happen there,
  	 * and views are touched only inside runOnUiThread.
  	 */
  	Runnable redeemRun = new Runnable() {
          @Override
          public void run() {
          	String analyzeJSON="";
          	
              analyzeJSON=redeemGet(editText.getText().toString());
              // Declared final so the UI-thread runnable below can read it.
              final int success=analyzeJSON(analyzeJSON);
              
              runOnUiThread(new Runnable() {
                  
                  @Override
                  public void run() {
                          // 回调UI线程更新UI
                  	if (success == 200) {
                  		redeemTips.setVisibility(View.INVISIBLE);
                  		goRedeemVip = true;
                  	}else{
                  		redeemTips.setVisibility(View.VISIBLE);
                          redeemTips.setText(R.string.redeem_not_right);
                  	}
                  	// The progress bar is hidden on both outcomes.
                  	progressBar.setVisibility(View.GONE);
                  }
              });
          }
      };
      
      private void setTextFace(int res) {
          TextView textView = findViewById(res);
          textView.setTypeface(PicSlideApplication.TextFont);
      }
      
      /**
       * A body without a numeric code field, or any exception while parsing, gives 204, which
       * redeemRun treats as a refusal like any value other than 200.
       */
      public int analyzeJSON(String json) {
  		try {
  			JSONObject obj = new JSONObject(json);
  			int msg = obj.optInt("code", 204);
  			
  			return msg;
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  		return 204;
  	}
      
      @Override
      protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
      }
      
      
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_redeem);
    	// Cleared on each create so a recreated screen starts unredeemed.
    	goRedeemVip = false;
	    // Applies the app font to the listed views, some named only by raw resource id.
	    setTextFace(2131363486);
	    setTextFace(2131363464);
	    setTextFace(2131363455);
	    setTextFace(R.id.cdkey_input);
	    setTextFace(R.id.redeem_tips);
	    setTextFace(2131363489);
	    setTextFace(R.id.helpbutton);
	    setTextFace(R.id.helpsend2);

	    // This view closes the screen.
	    findViewById(2131362061).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RedeemActivity.this.finish();
            }
        });
        
        final TextView helpButton = findViewById(R.id.helpbutton);
        TextView helpSend2 = findViewById(R.id.helpsend2);
        editText = findViewById(R.id.cdkey_input);
        Button btnRedeem = findViewById(R.id.redeem_ok);
        redeemTips = findViewById(R.id.redeem_tips);
        redeemTips.setVisibility(View.INVISIBLE);

        
        String country=Locale.getDefault().getCountry();
        
        progressBar = findViewById(R.id.progressBar_Redeem);
        btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	//检测网络
            	if (!NetworkUtil.isConnected(RedeemActivity.this)) {
            		redeemTips.setVisibility(View.VISIBLE);
                    redeemTips.setText(R.string.no_connection);
				} else if (editText.getText().toString().trim().isEmpty()) {
					// An empty code is refused before any request.
					redeemTips.setVisibility(View.VISIBLE);
					redeemTips.setText(R.string.redeem_not_right);
				} else {
					// The server's answer decides; redeemRun shows the refusal.
					redeemTips.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					// A new thread per tap; the progress bar shown above is hidden again by
					// redeemRun.
					new Thread(redeemRun).start();
				}
            }
        });
        
        // The country code is compared exactly, and a null country hides the help views.
        if (country != null && (country.equals("CO") || country.equals("EC"))) {
        	helpButton.setVisibility(View.VISIBLE);
        	helpSend2.setVisibility(View.VISIBLE);
		}else{
			helpButton.setVisibility(View.GONE);
        	helpSend2.setVisibility(View.GONE);
		}
        
        
        
    }

    @Override
    protected void onDestroy() {
        goRedeemVip = false;
        super.onDestroy();
    }
	
	
}
