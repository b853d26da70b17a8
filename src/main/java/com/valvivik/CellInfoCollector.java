/*
 * Builds one colon-separated record describing the mobile network: a status flag, encoded operator
 * name, MCC, MNC, radio type name, roaming flag, GSM LAC and CID, CDMA base station, system and
 * network IDs, and a dual-SIM flag. setContext must be called before collect, because collect
 * reads the package manager and telephony service from the stored context. When collection is
 * disabled, READ_PHONE_STATE is missing, or no nonzero numeric operator code can be read, collect
 * returns a record that starts with "0" and leaves every other field empty.
 */
package com.valvivik;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

final class CellInfoCollector implements InfoCollector {
  private Context context = null;

  @Override
  @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
  public final String collect() {

    // With collection disabled for this flag, the empty record is returned, and unlike the
    // no-operator case below it carries no dual-SIM value.
    if (!TsCollectionConfig.checkCollectionConfig(65536))
      return "0:" +
        ":" +
        ":" +
        ":" +
        ":" +
        ":" +
        ":" +
        ":" +
        ":" +
        ":" +
        ":";

    PackageManager pm = context.getPackageManager();
    String packageName = context.getPackageName();

    // Without READ_PHONE_STATE the same empty twelve-field record is returned.
    if (pm.checkPermission(Manifest.permission.READ_PHONE_STATE, packageName) != PackageManager.PERMISSION_GRANTED)
      return "0:" +
        ":" +
        ":" +
        ":" +
        ":" +
        ":" +
        ":" +
        ":" +
        ":" +
        ":" +
        ":";

    TelephonyManager tm = null;

    // The string form is kept for splitting into MCC and MNC later; the parsed int only tests
    // whether a usable code exists.
    String networkOperator_string = "";
    int networkOperator = 0;
    // An empty or non-numeric operator string makes parseInt throw, and a null telephony service
    // throws here too; both are swallowed and leave networkOperator at 0.
    try {
      tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      int simState = tm.getSimState();
      switch (simState) {
        case TelephonyManager.SIM_STATE_ABSENT:
        case TelephonyManager.SIM_STATE_UNKNOWN:
          break;
        default:
          networkOperator_string = tm.getNetworkOperator();
          networkOperator = Integer.parseInt(networkOperator_string);
          break;
      }
    } catch (Exception e) {
    }

    String isDual = "";

    // isDual is "1" only when exactly two subscriptions are active and "0" otherwise; it stays
    // empty below API 22 or when the count is refused with a SecurityException.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      try {
        isDual = SubscriptionManager.from(context).getActiveSubscriptionInfoCount() == 2 ? "1" : "0";
      } catch (SecurityException ignored) {
      }
    }

    // Any failure above leaves networkOperator at 0, so returning here means tm is non-null in
    // every later use; a string that parses to zero is also treated as having no operator.
    if (networkOperator == 0)
      return "0:::::::::::" + isDual;

    String networkOperatorName = tm.getNetworkOperatorName();
    String operatorName = StringEncoder.encode((networkOperatorName == null) ? "" : networkOperatorName);

    int networkType = tm.getNetworkType();

    // Network types not listed below keep "NO_MATCH".
    String type = "NO_MATCH";
    switch (networkType) {
      case TelephonyManager.NETWORK_TYPE_1xRTT:
        type = "1xRTT";
        break;
      case TelephonyManager.NETWORK_TYPE_CDMA:
        type = "CDMA";
        break;
      case TelephonyManager.NETWORK_TYPE_EDGE:
        type = "EDGE";
        break;
      case TelephonyManager.NETWORK_TYPE_EHRPD:
        type = "eHRPD";
        break;
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
        type = "EVDO_rev.0";
        break;
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
        type = "EVDO_rev.A";
        break;
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
        type = "EVDO_rev.B";
        break;
      case TelephonyManager.NETWORK_TYPE_GPRS:
        type = "GPRS";
        break;
      case TelephonyManager.NETWORK_TYPE_HSDPA:
        type = "HSDPA";
        break;
      case TelephonyManager.NETWORK_TYPE_HSPA:
        type = "HSPA";
        break;
      case TelephonyManager.NETWORK_TYPE_HSPAP:
        type = "HSPA+";
        break;
      case TelephonyManager.NETWORK_TYPE_HSUPA:
        type = "HSUPA";
        break;
      case TelephonyManager.NETWORK_TYPE_IDEN:
        type = "iDen";
        break;
      case TelephonyManager.NETWORK_TYPE_LTE:
        type = "LTE";
        break;
      case TelephonyManager.NETWORK_TYPE_UMTS:
        type = "UMTS";
        break;
      case TelephonyManager.NETWORK_TYPE_UNKNOWN:
        type = "UNKNOWN";
        break;
      case TelephonyManager.NETWORK_TYPE_GSM:
        type = "GSM";
        break;
      case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
        type = "TD_SCDMA";
        break;
      case TelephonyManager.NETWORK_TYPE_IWLAN:
        type = "IWLAN";
        break;
    }

    String mcc = "";
    String mnc = "";
    // The first three digits are the MCC and the rest the MNC, so "310260" gives "310" and "260";
    // a string of three or fewer characters leaves both empty.
    if (networkOperator_string.length() > 3) {
      mcc = networkOperator_string.substring(0, 3);
      mnc = networkOperator_string.substring(3);
    }

    String cid = "";
    String lac = "";

    String bid = "";
    String nid = "";
    String sid = "";
    // Cell IDs are read only with a location permission; without one, all five ID fields stay
    // empty.
    if ((pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, packageName) == PackageManager.PERMISSION_GRANTED) ||
      (pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, packageName) == PackageManager.PERMISSION_GRANTED)) {
      // Only one of the two casts succeeds, depending on the radio type
      try {
        CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) tm.getCellLocation();
        if (cdmaCellLocation != null) {
          bid = String.valueOf(cdmaCellLocation.getBaseStationId());
          sid = String.valueOf(cdmaCellLocation.getSystemId());
          nid = String.valueOf(cdmaCellLocation.getNetworkId());
        }
      } catch (Exception e) {
      }
      try {
        GsmCellLocation gsmCellLocation = (GsmCellLocation) tm.getCellLocation();
        if (gsmCellLocation != null) {
          lac = String.valueOf(gsmCellLocation.getLac());
          cid = String.valueOf(gsmCellLocation.getCid());
        }
      } catch (Exception e) {
      }
    }

    boolean isRoaming = tm.isNetworkRoaming();

    // Field order is fixed: status, name, MCC, MNC, type, roaming, LAC, CID, base station, system
    // ID, network ID, dual-SIM, joined by eleven colons.
    StringBuilder networkInfoBuilder = new StringBuilder();
    networkInfoBuilder.append("1").append(":");
    networkInfoBuilder.append(operatorName).append(":");
    networkInfoBuilder.append(mcc).append(":");
    networkInfoBuilder.append(mnc).append(":");
    networkInfoBuilder.append(type).append(":");
    networkInfoBuilder.append(isRoaming ? 1 : 0).append(":");

    networkInfoBuilder.append(lac).append(":");
    networkInfoBuilder.append(cid).append(":");

    networkInfoBuilder.append(bid).append(":");
    networkInfoBuilder.append(sid).append(":");
    networkInfoBuilder.append(nid).append(":");

    networkInfoBuilder.append(isDual);

    return networkInfoBuilder.toString();
  }

  @Override
  public final void setContext(Context context) {
    this.context = context;
  }
}
