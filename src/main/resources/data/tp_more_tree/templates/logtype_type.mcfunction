# atimber:tree/stem/logtype/type: run at a log that tree detection found; each log's marker line follows
