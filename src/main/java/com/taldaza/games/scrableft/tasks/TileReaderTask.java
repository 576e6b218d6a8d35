package com.taldaza.games.scrableft.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.database.GameDao;
import com.taldaza.games.scrableft.database.TileDAO;
import com.taldaza.games.scrableft.models.CompleteTileSetModel;
import com.taldaza.games.scrableft.models.GameModel;
import com.taldaza.games.scrableft.ui.TileGridFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Class extending AsyncTask, used to read from SQL data base data about the Tiles which composition
 * used during a game
 */
public class TileReaderTask extends AsyncTask<GameModel, Void, CompleteTileSetModel> {

    /** Tile's (extended) composition all inclusive in an object */
    private CompleteTileSetModel tileSet;
    /** Parsed Tiles from the database; still need to set meta-data, to get the complete TileSetModel object */
    private ArrayList tiles;
    /** db access object for Game table */
    private GameDao gameDao;
    /** db access object for Tile table */
    private TileDAO tileDao;
    /** Grid Fragment receiving the loaded tile set */
    private TileGridFragment boardFragment;

    /** weak reference to calling Fragment, so that it isn't kept in memory while not needed. */
    private WeakReference<TileDataFragment> listenerRef;


    /**
     * Constructor for an AsyncTask that reads from the SQL database information about a game.
     *
     * @param boardFragment parent fragment upon with to call the initTile method for adding tiles to the board
     * @param listener parent fragment that is waiting for db read result (UI thread)
     */
    public TileReaderTask(TileGridFragment boardFragment, TileDataFragment listener) {
        this.tileDao = new TileDAO();
        this.gameDao = new GameDao();
        this.boardFragment = boardFragment;
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Automatically invoked immediately after the AsyncTask is started.
     * <pre>
     * Loads the tiles of the game. When none are stored yet, the game is persisted,
     * its tiles are populated in &quot;TB_Tiles&quot; and then loaded.
     *
     * The loaded tiles and the game's settings are assembled into a TileSetModel which is returned
     * for further processing.
     * </pre>
     *
     * @param games the game to load the tiles for
     * @return built TileSetModel container for parsed Tile data to be used and processed by UI
     */
    protected CompleteTileSetModel loadTiles(GameModel... games) {

        // With no game given, tileSet is never assigned in this call and is returned as it was,
        // null unless set by an earlier call.
        if (games.length > 0) {
            // The constructor always sets the DAO; it is rebuilt here only if it was cleared
            // since.
            if (tileDao == null)
                tileDao = new TileDAO();

            // initialize the tileset and load the tiles:
            tileSet = new CompleteTileSetModel(games[0].getLanguage(), games[0].getSorting(), games[0].isReverseOrderActive());
            // Tiles are read with the game's sort option, reverse flag and tiles-left value, so
            // the order matches the game's settings.
            tiles = tileDao.loadTiles(games[0].getGameId(), games[0].getSorting(), games[0].isReverseOrder(), games[0].getTilesLeft());

            // An empty result is taken as a game with no stored tiles: it is inserted, its tiles
            // are populated and read again.
            if (tiles.size() == 0) {
                // no tiles stored for this game yet: persist the game, populate its tiles and load them
                if (gameDao == null)
                    gameDao = new GameDao();

                // The return value is ignored. insertGame populates tiles itself only when its
                // insert succeeds; if the row already exists the insert throws internally and
                // fails, and the populate call below still fills the tiles.
                gameDao.insertGame(games[0]);
                tileDao.populateTiles(games[0].getGameId(), games[0].getLanguage(), false);
                // Read again after populating, so the set holds the new tiles rather than the
                // empty first result.
                tileSet.setTiles(tileDao.loadTiles(games[0].getGameId(), games[0].getSorting(), games[0].isReverseOrder(), games[0].getTilesLeft()));
            } else {
                tileSet.setTiles(tiles);
            }

            // ensure the TileModelSet object has metadata corresponding to the game:
            tileSet.setSettings(games[0].getLanguage(), games[0].getSorting(), games[0].isReverseOrder());
        } else {
            Log.e("TILE READER AsyncTask", "AsynTask started but no data was provided!");
        }

        return tileSet;
    }

    /**
     * Method invoked upon termination in the UI thread - hands the tile set to the grid fragment.
     *
     * @param tileModel db read result with tile data about the tile set.
     */
    protected void deliverTiles(CompleteTileSetModel tileModel) {
        if (ScrabLeftApp.DEBUG_MODE)
            Log.d("TILE READER AsyncTask", "Tile Table has been parsed!");

        // Delivery is skipped once the data fragment is gone; the task count is still decremented
        // below.
        if (listenerRef.get() != null) {
            // Without a fragment from the constructor, one is fetched through the main activity;
            // if none comes back, only an error is logged.
            if (boardFragment == null)
                boardFragment = ScrabLeftApp.getMainActivity().getGameFragment();

            if (boardFragment != null) {
                // An empty set is still handed on; the log is the only signal.
                if (tileModel.size() == 0)
                    Log.e("TILE READER AsyncTask", "ERROR: returning empty TileList!");

                boardFragment.onTileSetChanged(tileModel);
            } else {
                Log.e("TILE READER AsyncTask", "ERROR: no parent to initTile!");
            }
        }

        // Decremented whether or not tiles were delivered.
        ScrabLeftApp.decrementRunningTasks();

        super.onPostExecute(tileModel);
    }


    @Override
    protected CompleteTileSetModel doInBackground(GameModel... games) {

        // Runs on the worker thread; the result reaches onPostExecute on the UI thread.
        return loadTiles(games);
    }

    @Override
    protected void onPostExecute(CompleteTileSetModel retrieved) {
        deliverTiles(retrieved);

    }
}
