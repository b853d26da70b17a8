/*
 * Gathers Wi-Fi details into a colon-separated string: IP address, encoded SSID, BSSID, RSSI, band
 * and channel of the connected network, then up to ten encoded nearby SSIDs. setContext performs
 * the permission, enabled and connectivity checks and caches the WifiManager, connection info and
 * scan results. collect only reads these cached values, so setContext must run first and collect
 * reflects the state at that moment. DNS servers and the gateway from DHCP go into a static buffer
 * shared by all instances, which drainDnsInfo returns and clears apart from collect's own output.
 */
package com.valvivik;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.List;
import java.util.Vector;

final class WifiInfoCollector implements InfoCollector {
  private static String separator = ":";
  /**
   * Holds "dns1,dns2:gateway" text appended by each collect call; entries from successive calls
   * sit back to back until drainDnsInfo clears the buffer.
   */
  private static StringBuffer dnsBuffer = new StringBuffer();
  private Context context;
  private WifiManager wifiManager = null;
  private List<ScanResult> scanResults = null;
  private WifiInfo wifiInfo = null;
  private boolean wifiEnabled = false;
  /**
   * Starts true and only setContext sets it false, when ACCESS_WIFI_STATE is not granted.
   */
  private boolean permissionGranted = true;

  private static String formatIpAddress(int address) {
    return ((address >> 0) & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "." +
      ((address >> 24) & 0xFF);
  }

  /**
   * Appends "band:channel:", for example 2437 gives "2.4G:6:" and 5180 gives "5G:36:"; the range
   * bounds are exclusive, and the band or channel part is left empty when the frequency falls
   * outside them or is not in the table.
   */
  private void appendChannel(StringBuilder result, int frequency) {
    String band = "";
    if ((frequency > 2400) && (frequency < 2499)) {
      band = "2.4G";
      result.append(band);
    } else if ((frequency > 5000) && (frequency < 5999)) {
      band = "5G";
      result.append(band);
    }

    result.append(separator);

    int channelNum;
    switch (frequency) {
      case 2412:
        channelNum = 1;
        break;
      case 2417:
        channelNum = 2;
        break;
      case 2422:
        channelNum = 3;
        break;
      case 2427:
        channelNum = 4;
        break;
      case 2432:
        channelNum = 5;
        break;
      case 2437:
        channelNum = 6;
        break;
      case 2442:
        channelNum = 7;
        break;
      case 2447:
        channelNum = 8;
        break;
      case 2452:
        channelNum = 9;
        break;
      case 2457:
        channelNum = 10;
        break;
      case 2462:
        channelNum = 11;
        break;
      case 2467:
        channelNum = 12;
        break;
      case 2472:
        channelNum = 13;
        break;
      case 2484:
        channelNum = 14;
        break;
      case 5180:
        channelNum = 36;
        break;
      case 5745:
        channelNum = 149;
        break;
      case 5785:
        channelNum = 157;
        break;
      case 5825:
        channelNum = 165;
        break;
      case 5190:
        channelNum = 38;
        break;
      case 5755:
        channelNum = 151;
        break;
      case 5795:
        channelNum = 159;
        break;
      case 5200:
        channelNum = 40;
        break;
      case 5765:
        channelNum = 153;
        break;
      case 5805:
        channelNum = 161;
        break;
      case 5210:
        channelNum = 42;
        break;
      case 5775:
        channelNum = 155;
        break;
      case 5500:
        channelNum = 100;
        break;
      case 5540:
        channelNum = 108;
        break;
      case 5580:
        channelNum = 116;
        break;
      case 5620:
        channelNum = 124;
        break;
      case 5660:
        channelNum = 132;
        break;
      case 5700:
        channelNum = 140;
        break;
      case 5220:
        channelNum = 44;
        break;
      case 5510:
        channelNum = 102;
        break;
      case 5550:
        channelNum = 110;
        break;
      case 5590:
        channelNum = 118;
        break;
      case 5630:
        channelNum = 126;
        break;
      case 5670:
        channelNum = 134;
        break;
      case 5710:
        channelNum = 142;
        break;
      case 5230:
        channelNum = 46;
        break;
      case 5520:
        channelNum = 104;
        break;
      case 5560:
        channelNum = 112;
        break;
      case 5600:
        channelNum = 120;
        break;
      case 5640:
        channelNum = 128;
        break;
      case 5680:
        channelNum = 136;
        break;
      case 5720:
        channelNum = 144;
        break;
      case 5240:
        channelNum = 48;
        break;
      case 5530:
        channelNum = 106;
        break;
      case 5570:
        channelNum = 114;
        break;
      case 5610:
        channelNum = 122;
        break;
      case 5690:
        channelNum = 138;
        break;
      case 5250:
        channelNum = 50;
        break;
      case 5260:
        channelNum = 52;
        break;
      case 5270:
        channelNum = 54;
        break;
      case 5280:
        channelNum = 56;
        break;
      case 5290:
        channelNum = 58;
        break;
      case 5300:
        channelNum = 60;
        break;
      case 5310:
        channelNum = 62;
        break;
      case 5320:
        channelNum = 64;
        break;
      default:
        channelNum = -1;
        break;
    }

    // -1 marks an unlisted frequency, which leaves the channel field empty.
    if (channelNum != -1)
      result.append(String.valueOf(channelNum));

    result.append(separator);
  }

  /**
   * An empty buffer yields a single separator, standing for an empty DNS field and an empty
   * gateway field.
   */
  public static String drainDnsInfo() {
    if (dnsBuffer.length() == 0) {
      return separator;
    } else {
      String ret = dnsBuffer.toString();
      dnsBuffer.setLength(0);
      return ret;
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  public final String collect() {
    // The empty result has six separators, the same seven fields as a full record.
    if (!TsCollectionConfig.checkCollectionConfig(32768) || !wifiEnabled || !permissionGranted)
      return separator + separator + separator + separator + separator + separator;

    StringBuilder result = new StringBuilder();
    StringBuilder ssids = new StringBuilder();

    // Zero addresses are skipped, so the DNS part may hold both servers joined by a comma, only
    // one, or nothing before the separator.
    DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
    if (dhcpinfo != null) {
      int dns1 = dhcpinfo.dns1;
      int dns2 = dhcpinfo.dns2;

      if (dns1 != 0) {
        dnsBuffer.append(formatIpAddress(dns1));

        if (dns2 != 0) {
          dnsBuffer.append(",");
          dnsBuffer.append(formatIpAddress(dns2));
        }
      } else if (dns2 != 0) {
        dnsBuffer.append(formatIpAddress(dns2));
      }

      dnsBuffer.append(separator);

      int gatewayip = dhcpinfo.gateway;
      if (gatewayip != 0)
        dnsBuffer.append(formatIpAddress(gatewayip));
    }

    int ipAddress = 0;
    if (wifiInfo != null)
      ipAddress = wifiInfo.getIpAddress();

    String curBSSID = "";
    String curSSID = "";
    boolean freqFound = false;
    // An IP of 0, including when no connection info was cached, means not connected, and the four
    // connection fields are left empty.
    if (ipAddress != 0) {
      result.append(formatIpAddress(ipAddress)).append(separator);
      curSSID = wifiInfo.getSSID();
      if (curSSID == null) {
        curSSID = "";
      } else if (curSSID.length() >= 2 && curSSID.charAt(0) == '\"' && curSSID.charAt(curSSID.length() - 1) == '\"') {
        // Take the unquoted SSID from WifiInfo.toString(), or strip the quotes when that fails
        String wifiInfoCur = wifiInfo.toString();
        // Skipping six characters past "SSID" assumes a "SSID: " prefix; the end is the first
        // comma anywhere in the string, so "SSID: Home, BSSID..." yields "Home".
        int start = wifiInfoCur.indexOf("SSID");
        int end = wifiInfoCur.indexOf(",");
        if (start == -1 || end == -1 || (start+6) >= end) {
          curSSID = curSSID.substring(1, curSSID.length() - 1);
        } else {
          curSSID = wifiInfoCur.substring(start + 6, end);
        }
      }
      result.append(StringEncoder.encode(curSSID)).append(separator);
      curBSSID = wifiInfo.getBSSID();
      // An all-zero BSSID is treated as unknown, which makes the scan loop fall back to matching
      // by SSID.
      if (curBSSID == null || curBSSID.equals("00:00:00:00:00:00")) {
        curBSSID = "";
      }
      // Colons are removed so the BSSID cannot split the record, turning "AA:BB:CC:DD:EE:FF" into
      // "aabbccddeeff".
      result.append(curBSSID.replace(separator, "").toLowerCase()).append(separator);
      result.append(String.valueOf(wifiInfo.getRssi())).append(separator);

      // From API 21 the frequency comes directly from WifiInfo; on older versions the channel is
      // resolved from a matching scan result below.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        freqFound = true;
        appendChannel(result, wifiInfo.getFrequency());
      }
    } else {
      result.append(separator).append(separator).append(separator).append(separator);
    }

    int i = 0;
    int ssidCount = 0;
    // Results are deduplicated by SSID plus capabilities, so several access points of one network
    // count once and only the first one seen can match the current BSSID.
    final Vector seenKeys = new Vector();

    while (scanResults != null && i < scanResults.size()) {
      ScanResult wifi = scanResults.get(i);
      String key = wifi.SSID + wifi.capabilities;

      if (!seenKeys.contains(key)) {
        seenKeys.add(key);

        // Hidden networks with an empty SSID and all-zero BSSIDs are neither listed nor used for
        // the channel lookup.
        if (!wifi.SSID.isEmpty() && !wifi.BSSID.equals("00:00:00:00:00:00")) {
          if (ssidCount < 10) {
            ssids.append(wifi.SSID);
            ssids.append("\n");
            ssidCount++;
          }

          if (!freqFound && ipAddress != 0 && (wifi.BSSID.equals(curBSSID) ||
            (curBSSID.isEmpty() && wifi.SSID.equals(curSSID)))) {
            freqFound = true;
            appendChannel(result, wifi.frequency);
          }
        }

        // The loop stops early only once no channel is still needed and ten SSIDs have been
        // gathered.
        if (freqFound || ipAddress == 0) {
          if (ssidCount >= 10)
            break;
        }
      }

      i++;
    }

    // If no channel was resolved, empty band and channel fields keep the field count fixed.
    if (!freqFound)
      result.append(separator).append(separator);

    if (ssids.length() > 0) {
      // The trailing newline is dropped before the newline-joined list is encoded as the last
      // field.
      ssids.deleteCharAt(ssids.length() - 1);
      result.append(StringEncoder.encode(ssids.toString()));
    }

    return result.toString();
  }

  @Override
  public final void setContext(Context context) {
    this.context = context;

    // Any exception leaves the fields as set so far, so collect may see only part of the state.
    try {
      // Returning here leaves wifiEnabled false, so collect returns the empty record.
      if (!TsCollectionConfig.checkCollectionConfig(32768)) {
        return;
      }

      PackageManager pm = this.context.getPackageManager();
      String packageName = this.context.getPackageName();

      if (pm.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, packageName) != PackageManager.PERMISSION_GRANTED) {
        permissionGranted = false;
        return;
      }

      this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
      if (wifiManager == null) {
        return;
      }

      wifiEnabled = wifiManager.isWifiEnabled();
      if (!wifiEnabled) {
        return;
      }

      boolean isWifiConnected = false;
      ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null) {
        NetworkInfo networkInfo;
        // From API 23 the active network is used and must be Wi-Fi; older versions query the Wi-Fi
        // network directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          networkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
          networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }

        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
          isWifiConnected = true;
        }
      }

      // Connection info is cached only while Wi-Fi is connected; otherwise it stays null and
      // collect reports no IP.
      if (isWifiConnected) {
        this.wifiInfo = wifiManager.getConnectionInfo();
      }

      // Scan results require CHANGE_WIFI_STATE plus a location permission, and they are read right
      // after startScan returns, so they are the results the manager already holds rather than
      // those of the newly requested scan.
      if (pm.checkPermission(Manifest.permission.CHANGE_WIFI_STATE, packageName) == PackageManager.PERMISSION_GRANTED &&
        ((pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, packageName) == PackageManager.PERMISSION_GRANTED) ||
          (pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, packageName) == PackageManager.PERMISSION_GRANTED))) {
        if (wifiManager.startScan()) {
          scanResults = wifiManager.getScanResults();
        }
      }
    } catch (Exception e) {
    }
  }
}
