/*
 * Runs the VinBySeries task twice for one vehicle with a VIN and checks that the logged-in user
 * ends up with exactly one VehicleModel row. That row holds the series found for the VIN, together
 * with the plate, the plate type and a vehicle status of 1.
 */
package com.velvilia.tran.carsort;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.velvilia.tran.carsort.task.VinBySeries;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleModelService;
import com.velvilia.tran.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** After login or binding, the series found from the VIN is saved as the user's car model. */
@RunWith(RobolectricTestRunner.class)
public class VinBySeriesTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void savesTheSeriesOfTheVinOnce() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		User user = new User();
		user.setUsername("13800000000");
		new UserService(context).saveUser(user);
		VehicleModelService models = new VehicleModelService(context);
		Vehicle vehicle = new Vehicle();
		vehicle.setHphm("粤B12345");
		vehicle.setHpzl("02");
		vehicle.setClsbdh("LFV3A28K5F3012345");
		// The second run checks that repeating the lookup does not add a second row.
		for (int run = 0; run < 2; run++) {
			// get blocks for up to 5 seconds while the background work finishes. The idle call
			// that follows runs whatever the task posted to the main looper before the next run or
			// the read.
			new VinBySeries(context, vehicle).execute(new HashMap[0]).get(5, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<VehicleModel> rows = models.getVehicleModelList("13800000000");
		assertEquals(1, rows.size());
		VehicleModel found = rows.get(0);
		// The joined string checks brand, series, series ID, plate, plate type and status in one
		// assert.
		assertEquals("奥迪 奥迪A4L 11 粤B12345 02 1", found.getBrandName() + " " + found.getSeriesName() + " " + found.getSeriesID()
				+ " " + found.getHphm() + " " + found.getHpzl() + " " + found.getVehicleStatus());
	}
}
