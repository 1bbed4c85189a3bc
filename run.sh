#!/bin/sh
# Builds Weather Gadget, starts the weather service stand-in (stubs/) on localhost and then the gadget.
# A first run writes config.properties with the service addresses pointed at the stand-in.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8090}
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
if [ ! -f config.properties ]; then
	cat > config.properties <<PROPS
prefix.osm=http://localhost:$PORT/data/2.5/weather?lang=de&id=
prefix.osm.forecast=http://localhost:$PORT/data/2.5/forecast/daily?id=
prefix.osm.query=http://localhost:$PORT/data/2.5/find?type=like&q=
prefix.yahoo=http://localhost:$PORT/forecastrss?u=c&w=
PROPS
fi
java -cp "$CP" weatherservice.WeatherServiceStub "$PORT" stubs/weather-data.csv &
STUB=$!
trap 'kill $STUB 2>/dev/null' EXIT INT TERM
java --module-path "$CP" --add-modules javafx.controls,javafx.fxml -cp "$CP" de.valbefen.weather.WeatherGadgetStarter "$@"
