/*
 * Turns a distance in kilometres into a Chinese display label: under one kilometre it buckets
 * metres into rounded steps, otherwise it prints kilometres with two decimals.
 */
package com.velmelio.parent.tools;

import java.text.DecimalFormat;

public class DistanceUtils {

	public static String calculationDistance(double distance) {
		String stringDistance;
		if (distance < 1) {
			// Converts to metres; e.g. 0.35 becomes 350, which falls in the 300–400 step and
			// yields "400米".
			distance = distance * 1000;
			if (distance <= 10) {
				stringDistance = "10米";
			} else if (distance > 10 && distance <= 20) {
				stringDistance = "20米";
			} else if (distance > 20 && distance < 40) {
				// Steps are uneven: anything above 20 and below 40 shows as 30 metres, and
				// everything from 40 to 100 shares one range label.
				stringDistance = "30米";
			} else if (distance >= 40 && distance <= 100) {
				stringDistance = "40-100米";
			} else if (distance > 100 && distance <= 150) {
				stringDistance = "150米";
			} else if (distance > 150 && distance <= 200) {
				stringDistance = "200米";
			} else if (distance > 200 && distance <= 300) {
				stringDistance = "300米";
			} else if (distance > 300 && distance <= 400) {
				stringDistance = "400米";
			} else if (distance > 400 && distance <= 500) {
				stringDistance = "500米";
			} else if (distance > 500 && distance <= 600) {
				stringDistance = "600米";
			} else if (distance > 600 && distance <= 700) {
				stringDistance = "700米";
			} else if (distance > 700 && distance <= 800) {
				stringDistance = "800米";
			} else if (distance > 800 && distance <= 900) {
				stringDistance = "900米";
			} else if (distance > 900 && distance < 1000) {
				stringDistance = "1公里";
			} else {
				stringDistance = "10米";
			}
		} else {
			// For 1 or more, e.g. 1.5 formats as "1.50公里".
			DecimalFormat df = new DecimalFormat("#.00");
			stringDistance = "" + df.format(distance) + "公里";
		}
		return stringDistance;
	}

}
