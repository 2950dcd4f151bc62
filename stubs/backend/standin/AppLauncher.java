// The start command's runner (README): Robolectric is the app's host here. It starts the backend
// stand-in, launches LoginActivity, logs in as the seeded retailer and prints what HomePage shows.
package standin;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.Activity.HomePage;
import com.bellatia.R;
import com.bellatia.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        StandIn.backend();
        StandIn.locate();
        HomePage home = Robolectric.buildActivity(HomePage.class,
                StandIn.login(System.getProperty("user", "ret01"), System.getProperty("password", "Ret@123"))).setup().get();
        StandIn.waitFor(() -> ((TextView) home.findViewById(R.id.home_foter)).getText().length() > 0);
        System.out.println("Name:    " + ((TextView) home.findViewById(R.id.tv_name)).getText());
        System.out.println("Balance: " + ((TextView) home.findViewById(R.id.tv_balance)).getText());
        System.out.println("News:    " + ((TextView) home.findViewById(R.id.home_foter)).getText());
        for (int id : new int[]{R.id.recyclerview, R.id.recy_banking, R.id.recy_recharge, R.id.recy_report}) {
            RecyclerView grid = home.findViewById(id);
            grid.measure(0, 0);
            grid.layout(0, 0, 1000, 4000);
            StringBuilder tiles = new StringBuilder();
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getItemCount(); i++) {
                TextView title = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_text);
                tiles.append(i == 0 ? "" : ", ").append(title == null ? "?" : title.getText());
            }
            System.out.println("Tiles:   " + tiles);
        }
    }
}
