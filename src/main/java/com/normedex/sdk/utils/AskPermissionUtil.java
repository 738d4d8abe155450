/*
 * Requests Android runtime permissions through the utilcode PermissionUtils and forwards the
 * result to a DefFullCallback, which only requires onGranted. popPermissionTipDlg first shows a
 * warning dialog; its confirm button closes the dialog and then starts the request, while its
 * cancel button requests nothing. The last dialog shown is kept in one static field, so a new call
 * can dismiss it.
 */
package com.normedex.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;

import com.blankj.utilcode.util.PermissionUtils;
import com.cazaea.sweetalert.SweetAlertDialog;

import java.util.List;

@SuppressLint ("WrongConstant")
public class AskPermissionUtil {

  public static final String[] storagePermissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

  public static final String[] macPermissions = { Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE };

  public static final String recordPermission = Manifest.permission.RECORD_AUDIO;

  public static final String phonePermission = Manifest.permission.READ_PHONE_STATE;

  // Holds the last tip dialog created, shared by every call of popPermissionTipDlg.
  private static SweetAlertDialog sweetAlertDialog;

  /**
   * 默认请求存储权限
   */
  public static void askPermission ( final DefFullCallback callback ) {
    askPermission ( storagePermissions, callback );
  }

  public static void askPermission ( String[] permissions, final DefFullCallback callback ) {
    PermissionUtils permission = PermissionUtils.permission ( permissions );
    permission.callback ( new PermissionUtils.FullCallback ( ) {
      @Override
      public void onGranted ( List<String> permissionsGranted ) {
        // With a null callback the request still runs, and its result is dropped.
        if ( callback != null ) {
          callback.onGranted ( permissionsGranted );
        }
      }

      @Override
      public void onDenied ( List<String> permissionsDeniedForever, List<String> permissionsDenied ) {
        if ( callback != null ) {
          callback.onDenied ( permissionsDeniedForever, permissionsDenied );
        }
      }
    } ).request ( );
  }

  // Callers must supply onGranted; a denial is ignored unless onDenied is overridden.
  public static abstract class DefFullCallback implements PermissionUtils.FullCallback {
    @Override
    public abstract void onGranted ( List<String> permissionsGranted );

    @Override
    public void onDenied ( List<String> permissionsDeniedForever, List<String> permissionsDenied ) {

    }
  }

  public static void popPermissionTipDlg ( Context ctx, String title, final DefFullCallback callback ) {
    // Uses the storage permission pair and a fixed message about storage access.
    popPermissionTipDlg ( ctx, title, "温馨提醒：为了正常使用此功能，需要您授权存储权限哦~", storagePermissions, callback );
  }

  public static void popPermissionTipDlg ( Context ctx, String title, String content, final String[] permissions, final DefFullCallback callback ) {
    // Only a dialog that is showing is dismissed; the reference is dropped either way.
    if ( sweetAlertDialog != null && sweetAlertDialog.isShowing ( ) ) {
      sweetAlertDialog.dismiss ( );
      sweetAlertDialog = null;
    }
    sweetAlertDialog = new SweetAlertDialog ( ctx, SweetAlertDialog.WARNING_TYPE ).setTitleText ( title ).setContentText ( content ).setCancelText ( "下次再说" ).setConfirmText ( "前往授权" ).setConfirmClickListener ( new SweetAlertDialog.OnSweetClickListener ( ) {
      @Override
      public void onClick ( SweetAlertDialog sweetAlertDialog ) {
        // The parameter is the clicked dialog and shadows the field; the dialog is cancelled
        // before the permission request starts.
        sweetAlertDialog.cancel ( );
        askPermission ( permissions, callback );
      }
    } );
    sweetAlertDialog.show ( );
  }

}
