/*
 * Binds a list of GanadorDTO to rows inflated from list_ganador, showing points, winner name and
 * date. All three fields use one bold font loaded from assets in the constructor. A row view
 * handed back by the list is reused instead of inflated again.
 */
package cl.nestle.milo.golappzoca2015.adapter.ganadores;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.dto.GanadorDTO;

import java.util.ArrayList;

public class GanadoresAdapter extends BaseAdapter {

    private Typeface yk_bold;
    private LayoutInflater layoutInflater;
    private ArrayList<GanadorDTO> items;
    private final Activity context;

    public GanadoresAdapter(Activity context, int textViewResourceId,
                            ArrayList<GanadorDTO> objects) {

        this.context = context;
        this.items = objects;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded once per adapter instead of once per row.
        yk_bold = Typeface.createFromAsset(context.getAssets(), "fonts/yanone_kaffeesatz_bold.otf");

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;

        // Inflates only when the list has no view to recycle; recycled rows are rebound below.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.list_ganador, null);
        }

        GanadorDTO gan = items.get(position);

        // A null entry returns the row as inflated or as it was last bound.
        if (gan != null) {
            TextView txt_puntos = (TextView) v.findViewById(R.id.txt_puntos);
            TextView txt_nombre    = (TextView) v.findViewById(R.id.txt_nombre);
            TextView txt_fecha    = (TextView) v.findViewById(R.id.txt_fecha);
            // Only txt_puntos is checked. The other two views are taken to exist in the same
            // layout.
            if (txt_puntos != null) {
                txt_puntos.setTypeface(yk_bold);
                txt_nombre.setTypeface(yk_bold);
                txt_fecha.setTypeface(yk_bold);

                txt_puntos.setText(gan.getPuntos());
                txt_nombre.setText(gan.getGanador());

                txt_fecha.setText(gan.getFecha());
            }

        }
        return v;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the GanadorDTO; the data lives in items.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
