/*
 * Runs the wizard's main window. It binds the header text to the product name, scales a sidebar
 * image to the stage height, and swaps screens in the centre stack pane with fades. initialize
 * hands this presenter to each of the five injected views so that their presenters can call
 * setScreen to navigate. It then picks the first screen based on whether a load selection list is
 * present.
 */
package com.elratia.prodmaint.pmwizard.clientfx.main;

import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;
import com.elratia.prodmaint.pmwizard.clientfx.ScreenController;
import com.elratia.prodmaint.pmwizard.clientfx.connection.ConnectionView;
import com.elratia.prodmaint.pmwizard.clientfx.install.InstallView;
import com.elratia.prodmaint.pmwizard.clientfx.installOptions.InstallOptionsView;
import com.elratia.prodmaint.pmwizard.clientfx.logs.LogsView;
import com.elratia.prodmaint.pmwizard.clientfx.preselector.PreselectorView;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.DoubleProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.util.Duration;

public class MainPresenter extends ScreenController implements Initializable {

    @FXML
    private BorderPane borderPane;

    @FXML
    private Text topLabel;

    @FXML
    private ImageView bgImage;

    @FXML
    private HBox topHBox;

    @FXML
    private StackPane centerNode;

    @javax.inject.Inject
    PreselectorView preselectorView;

    @javax.inject.Inject
    ConnectionView connectionView;

    @javax.inject.Inject
    InstallOptionsView installOptionsView;

    @javax.inject.Inject
    InstallView installView;

    @javax.inject.Inject
    LogsView logsView;

    @javax.inject.Inject
    DoubleProperty stageHeightProperty;

    @javax.inject.Inject
    DoubleProperty stageWidthProperty;

    @javax.inject.Inject
    FTPProperties ftpProps;

    /**
     * Length of each fade half in milliseconds: replacing a shown screen takes about 400 ms, 200
     * to fade out and 200 to fade in.
     */
    private static final double TRANSITION_TIMER = 200; // in milliseconds

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        topLabel.textProperty().bind(ftpProps.productNameProperty());
        // Fits the image within 200 by 600 and keeps its aspect ratio with smooth filtering, so
        // its height can end up below 600.
        Image sideImage = new Image("com/elratia/prodmaint/pmwizard/clientfx/images/sidebar.png", 200d, 600d, true, true);
        bgImage.setImage(sideImage);
        // Scale is stage height over image height: a 900 high stage and a 600 high image give 1.5,
        // and scaleX follows so the image is not distorted.
        bgImage.scaleYProperty().bind(stageHeightProperty.divide(sideImage.heightProperty()));
        bgImage.scaleXProperty().bind(bgImage.scaleYProperty());
        // Offset is half the image width minus half the stage width: a 200 wide image in an 800
        // wide stage gives 100 - 400 = -300.
        bgImage.translateXProperty().bind(sideImage.widthProperty().divide(2d).subtract(stageWidthProperty.divide(2d)));
        // Views must know their parent before any of their presenters can navigate, so this comes
        // before the first setScreen.
        preselectorView.setParent(this);
        connectionView.setParent(this);
        installOptionsView.setParent(this);
        installView.setParent(this);
        logsView.setParent(this);
        // Without a load selection list there is nothing for the preselector to index, so the
        // wizard starts at the connection screen.
        if(ftpProps.getLoadSelectionList() == null) {
            setScreen(connectionView.getView());
        } else {
            setScreen(preselectorView.getView());
        }
        HBox.setHgrow(borderPane, Priority.ALWAYS);
        VBox.setVgrow(borderPane, Priority.ALWAYS);
    }

    /**
     * Always returns true even though the swap completes later, when the timelines run, up to
     * twice TRANSITION_TIMER after the call.
     */
    public boolean setScreen(final Parent view) {
        final DoubleProperty opacity = centerNode.opacityProperty();
        // While a screen is showing, the whole stack fades to transparent first. The child at
        // index 0 is swapped for the new view only in that fade's end frame, and then the stack
        // fades back in.
        if(!centerNode.getChildren().isEmpty()) {
            //fade out current view then fade in new view
            Timeline fade = new Timeline(
                    new KeyFrame(Duration.ZERO,
                            new KeyValue(opacity, 1.0)),
                    new KeyFrame(new Duration(TRANSITION_TIMER),
                            new EventHandler<ActionEvent>() {
                                @Override
                                public void handle(ActionEvent t) {
                                    //remove displayed screen
                                    centerNode.getChildren().remove(0);
                                    //add new screen in opacity 0
                                    centerNode.getChildren().add(0, view);
                                    Timeline fadeIn = new Timeline(
                                            new KeyFrame(Duration.ZERO,
                                                    new KeyValue(opacity, 0.0)),
                                            new KeyFrame(new Duration(TRANSITION_TIMER),
                                                    new KeyValue(opacity, 1.0)));
                                    fadeIn.play();
                                }
                            },
                            new KeyValue(opacity, 0.0)));
            fade.play();
        } else {
            // First screen: start transparent so the view appears only through the fade-in.
            centerNode.setOpacity(0d);
            centerNode.getChildren().add(view);
            Timeline fadeIn = new Timeline(
                    new KeyFrame(Duration.ZERO,
                            new KeyValue(opacity, 0.0)),
                    new KeyFrame(new Duration(TRANSITION_TIMER),
                            new KeyValue(opacity, 1.0)));
            fadeIn.play();

        }
        return true;
    }

}
