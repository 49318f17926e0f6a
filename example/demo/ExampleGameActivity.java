/*
 * An example game that runs one whole session through WyGame. Each step starts only from the
 * previous step's success callback: init, then login, then role report and pay, then exit. Any
 * failure prints its message and ends the chain. Every lifecycle callback is forwarded to WyGame
 * after the matching super call. Permission results go to both WyGame and Q1Sdk.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.q1.sdk.core.Q1Sdk;

/**
 * An example game: it forwards its lifecycle to WyGame, starts the Q1 SDK, then inits, signs in,
 * reports its role, pays and offers exit, printing each result.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Prefixes each line with "[game] " so ExampleRun's output can be told apart; ExampleRun calls
     * it directly too.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WyGame gets onCreate before Q1Sdk starts and before WyGame.init is called.
        WyGame.onCreate(this);
        Q1Sdk.sharedInstance().init(this);
        // Passing false for isProduct puts the SDK in test mode, where WyConfig.mode is "test".
        WyGame.init("demo-game-key", "2", this, false, new IResult<String>() {
            @Override
            public void onSuccess(String result) {
                print("init: " + result + ", H5 url " + WyGame.getH5GameUrl() + ", package " + WyGame.getWyPackageId());
                // Login is started only here, so it never runs before init has succeeded.
                login();
            }

            @Override
            public void onFail(String failMsg) {
                print("init failed: " + failMsg);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        WyGame.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WyGame.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WyGame.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WyGame.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WyGame.onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both SDKs get the same permission result, whichever of them made the request.
        WyGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Q1Sdk.sharedInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void login() {
        // Passing true lets a saved token, if any, sign in again without a new visitor account.
        WyGame.login(this, true, new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                print("login: user " + info.getId() + ", token " + info.getToken());
                // The role id is built from the user id: user "7" reports role "r7" at level "1"
                // on "s1".
                WyGame.commitRoleInfo(new RoleInfo("s1", "Server 1", "r" + info.getId(), "Hero", "1"));
                // Pay starts right after the report is sent; it does not wait for the report's
                // answer.
                pay();
            }

            @Override
            public void onFail(String failMsg) {
                print("login failed: " + failMsg);
            }
        });
    }

    private void pay() {
        // Asks for 6 yuan for product "gem60", with an empty extra field.
        WyGame.pay(this, new PaymentInfo("cp-1", "6", "gem60", "60 gems", ""), new IResult<String>() {
            @Override
            public void onSuccess(String orderId) {
                print("pay: order " + orderId);
                // The exit dialog is offered only after an order id has come back.
                exit();
            }

            @Override
            public void onFail(String failMsg) {
                print("pay failed: " + failMsg);
            }
        });
    }

    private void exit() {
        // onExit is called only after the player confirms the exit dialog.
        WyGame.exit(this, new OnExitListener() {
            @Override
            public void onExit() {
                print("exit: confirmed, the game closes");
            }
        });
    }
}
