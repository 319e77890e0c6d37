package com.jallaren.antivirus.privatesoft;

/**
 * The privacy entry of the "More" menu: it shows the privacy report, the apps that may read
 * contacts, SMS or location.
 */
public class PrivacyMainActivity extends PrivacyReport {
}
